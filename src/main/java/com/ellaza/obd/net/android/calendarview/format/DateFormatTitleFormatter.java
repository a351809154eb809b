/*
 * Turns a calendar day into a title string through a DateFormat, either one the caller supplies or
 * a default that gives the full month name and four-digit year.
 */
package com.ellaza.obd.net.android.calendarview.format;

import com.ellaza.obd.net.android.calendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 使用给定日期格式的格式化标题作为一天的日历。
 * 
 */
public class DateFormatTitleFormatter implements TitleFormatter {

	private final DateFormat dateFormat;

	/** 创建默认版本使用的默认区域设置语言'MMMM yyyy' */
	public DateFormatTitleFormatter() {
		// The default locale is read once here, so later locale changes do not reach this
		// instance.
		dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
	}

	/**
	 * 创建一个使用给定的TitleFormatter日期格式的实例。
	 *
	 * @param format
	 *            创建日期标题的日期格式。
	 */
	public DateFormatTitleFormatter(DateFormat format) {
		dateFormat = format;
	}

	/**
	 * 使用dateFormat格式化日期标题
	 */
	@Override
	public CharSequence format(CalendarDay day) {
		return dateFormat.format(day.getDate());
	}
}
