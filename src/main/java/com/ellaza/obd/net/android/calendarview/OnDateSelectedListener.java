package com.ellaza.obd.net.android.calendarview;

import android.support.annotation.NonNull;

/**
 * 选择日期变更处理
 *
 */
public interface OnDateSelectedListener {

	/**
	 * Called when the user selects a day in the DatePicker. 当用户在日期选择器中选择一天时调用。
	 * 
	 * @param widget
	 *            滑动日期选择器的视图associated
	 * @param date
	 *            所选日期
	 * @param selected
	 *            日期是选中日期 ,这是为了更好地支持从多到单列表的可能性交换。
	 */
	void onDateSelected(@NonNull MaterialCalendarView widget,
			@NonNull CalendarDay date, boolean selected);

}
