/*
 * Holds a timestamp in time and turns it, through TimeUtils, into a year, a month and that month's
 * day count. Drawing reads only the day count and logs the clip size. Callers must run init() or
 * setTime() first and then updateData(), because setting the time does not refresh the derived
 * fields.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;

public class CalendarView extends View {

	private long time;
	private int year;
	private int month;
	private int days;
	private int day;
	
	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalendarView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void init() {
		time = TimeUtils.getCurrentTime();
	}
	
	/**
	 * Until this runs, days keeps its old value, which is 0 before the first call, so onDraw's row
	 * count is ceil(0/7)+1 = 1. With 31 days it is 5+1 = 6.
	 */
	public void updateData() {
		year = TimeUtils.getYear(time);
		month = TimeUtils.getMonth(time);
		days = TimeUtils.getDaysInMonth(month, year);
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getClipBounds().width();
		int height = canvas.getClipBounds().height();
		if (Log.isLoggable(LogTag.FRAMEWORK, 1)) {
			Log.v(LogTag.FRAMEWORK, " -->> "
					+ ", this = " + this
					+ ", width = " + width 
					+ ", height = " + height);
		}
		// number of week rows for the month, plus one header row
		int dateLines = (int)Math.ceil(days / 7d) + 1;
	}
	
}
