package com.ellaza.obd.net.android.calendarview;

/**
 * 交给DayViewDecorator装饰的日期视图
 */
public class DayViewFacade {
}
