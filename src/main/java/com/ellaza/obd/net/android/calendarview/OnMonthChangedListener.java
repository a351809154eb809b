package com.ellaza.obd.net.android.calendarview;

/**
 * 当显示的月份切换时被触发。
 *
 */
public interface OnMonthChangedListener {

	/**
	 * Called when the displayed month changes.
	 * 
	 * @param widget
	 *            滑动日期选择的视图部件
	 * @param date
	 *            月份选择日期
	 */
	void onMonthChanged(MaterialCalendarView widget, CalendarDay date);

}
