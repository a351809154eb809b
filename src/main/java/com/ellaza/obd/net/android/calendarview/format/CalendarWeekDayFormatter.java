/*
 * Formats a day-of-week number as its short locale name, using a Calendar held by the formatter.
 */
package com.ellaza.obd.net.android.calendarview.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * 用日历的星期名称格式化星期几
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

	private final Calendar calendar;

	public CalendarWeekDayFormatter(Calendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public CharSequence format(int dayOfWeek) {
		// Mutates the held calendar, so one instance must not be shared across threads; e.g.
		// Calendar.MONDAY gives Mon in English.
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}
}
