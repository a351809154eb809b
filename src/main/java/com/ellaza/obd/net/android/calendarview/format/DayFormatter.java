package com.ellaza.obd.net.android.calendarview.format;

import android.support.annotation.NonNull;

import com.ellaza.obd.net.android.calendarview.CalendarDay;

/**
 * 对日期的每一列进行格式化, 有列数则logic使用调用
 */
public interface DayFormatter {

    /**
     * An interface field is implicitly public static final, so every user shares this one
     * instance.
     */
    DayFormatter DEFAULT = new DateFormatDayFormatter();

    /**
     * 格式显示日期
     *
     * @param day 需要格式的日期 {@link CalendarDay}
     * @return {@link String } label 日期
     */
    @NonNull
    String format(@NonNull CalendarDay day);
}
