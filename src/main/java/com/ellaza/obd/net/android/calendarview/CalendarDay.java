/*
 * Holds one Date; the getter returns the same object the constructor received.
 */
package com.ellaza.obd.net.android.calendarview;

import java.util.Date;

/**
 * 日历中的一天
 */
public class CalendarDay {

	private final Date date;

	public CalendarDay(Date date) {
		this.date = date;
	}

	/** 这一天的日期 */
	public Date getDate() {
		return date;
	}
}
