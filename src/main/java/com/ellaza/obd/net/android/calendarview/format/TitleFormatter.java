package com.ellaza.obd.net.android.calendarview.format;

import com.ellaza.obd.net.android.calendarview.CalendarDay;

/**
 * 格式化标题使用的MaterialCalendarView在部件,显示月
 *
 */
public interface TitleFormatter {
	/**
	 * 格式化标题显示给定的日
	 *
	 * @param day
	 *            日期格式。
	 * @return 格式化的标题
	 */
	CharSequence format(CalendarDay day);
}
