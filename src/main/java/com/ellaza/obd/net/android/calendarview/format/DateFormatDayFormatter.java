/*
 * Formats a CalendarDay as its day of the month, without padding.
 */
package com.ellaza.obd.net.android.calendarview.format;

import android.support.annotation.NonNull;

import com.ellaza.obd.net.android.calendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 用日期格式"d"显示日期
 */
public class DateFormatDayFormatter implements DayFormatter {

	/**
	 * Pattern d gives 5 for the fifth, not 05; SimpleDateFormat is not thread-safe, so each
	 * formatter keeps its own.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());

	@NonNull
	@Override
	public String format(@NonNull CalendarDay day) {
		return dateFormat.format(day.getDate());
	}
}
