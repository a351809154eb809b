package com.ellaza.obd.net.android.calendarview.format;

import com.ellaza.obd.net.android.calendarview.CalendarUtils;

/**
 * 格式化星期几的显示,用于{@link com.ellaza.obd.net.android.calendarview.MaterialCalendarView}
 *
 */
public interface WeekDayFormatter {

	/**
	 * 被用来格式化周天在日历标题
	 */
	WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(
			CalendarUtils.getInstance());

	/**
	 * 格式化的周天
	 *
	 * @param dayOfWeek
	 *            日历定义日期
	 * @return 格式后的日期
	 */
	CharSequence format(int dayOfWeek);
}
