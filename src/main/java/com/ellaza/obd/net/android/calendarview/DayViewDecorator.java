package com.ellaza.obd.net.android.calendarview;

/**
 * 日期视图装饰器要添加到MaterialCalendarView部件
 */
public interface DayViewDecorator {

    /**
     * 确定此装饰器是否应该应用于特定日期.
     *
     * @param day {@linkplain CalendarDay} to possibly decorate
     * @return {@code true} if this decorator should decorate the date
     */
    boolean shouldDecorate(CalendarDay day);

    /**
	 * Entry point. Use this to set drawables and spans to {@linkplain DayViewFacade} if
     * {@linkplain #shouldDecorate(CalendarDay)} returns {@code true}.
     *
     * @param view View to decorate
     */
    void decorate(DayViewFacade view);

}
