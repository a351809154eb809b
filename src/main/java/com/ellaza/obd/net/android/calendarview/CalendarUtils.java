/*
 * Returns a new Calendar with default locale and time zone on every call.
 */
package com.ellaza.obd.net.android.calendarview;

import java.util.Calendar;

/**
 * 日历工具
 */
public class CalendarUtils {

	/** 当前时间的日历实例 */
	public static Calendar getInstance() {
		return Calendar.getInstance();
	}
}
