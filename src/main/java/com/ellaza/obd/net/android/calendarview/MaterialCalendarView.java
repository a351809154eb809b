/*
 * Bare View subclass with the constructors for code and XML inflation; it adds no drawing or
 * behaviour of its own.
 */
package com.ellaza.obd.net.android.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日期选择视图
 */
public class MaterialCalendarView extends View {

	public MaterialCalendarView(Context context) {
		super(context);
	}

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
