/*
 * Maps positions to calendar days and back, plus a count.
 */
package com.ellaza.obd.net.android.calendarview;

/**
 * 日期范围索引
 *
 */
interface DateRangeIndex {

    int getCount();

    CalendarDay getItem(int position);

    int indexOf(CalendarDay day);

}
