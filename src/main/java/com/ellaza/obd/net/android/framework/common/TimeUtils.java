/*
 * Formats and splits millisecond timestamps. Each call builds its own Calendar or
 * SimpleDateFormat, so no formatter state is shared between threads. All results use the device's
 * default time zone.
 */
package com.ellaza.obd.net.android.framework.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具；时间均为毫秒时间戳。
 */
public class TimeUtils {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static int getYear(long time) {
		return getCalendar(time).get(Calendar.YEAR);
	}

	/**
	 * @return 月份，1到12
	 */
	public static int getMonth(long time) {
		// Calendar counts months from 0, so one is added to give 1 to 12.
		return getCalendar(time).get(Calendar.MONTH) + 1;
	}

	/**
	 * @param month 1到12
	 * @return 该月天数
	 */
	public static int getDaysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() removes the current time's fields, so only the year, month and day set next are
		// in force.
		calendar.clear();
		// The day is set to 1 so that the month cannot roll over into the next one, and
		// getActualMaximum then gives, for example, 29 for a leap-year February.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getDateTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** yyyy年MM月dd日 HH:mm:ss */
	public static String getDateTimeChinese(long time) {
		return format("yyyy年MM月dd日 HH:mm:ss", time);
	}

	/** yyyy.MM.dd HH:mm:ss */
	public static String getDateTimeDotted(long time) {
		return format("yyyy.MM.dd HH:mm:ss", time);
	}

	/** yyyyMMdd, digits only: it is read back with Long.valueOf and compared with the day numbers. */
	public static String getDateDigits(long time) {
		return format("yyyyMMdd", time);
	}

	/** yyyy-MM-dd HH:mm */
	public static String getDateTimeNoSeconds(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	private static String format(String pattern, long time) {
		// Locale.CHINA fixes the locale used when the patterns are formatted.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static Calendar getCalendar(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}
}
