/*
 * Custom view that draws one month as a seven-column grid under a weekday header, marks the days
 * that have trips, rings the selected day and reports taps. Dates are ints in yyyyMMdd form.
 * showCalendar, lastMonth, nextMonth and showCalendarDate change the shown month through
 * setCalendarDate, which rebuilds markDays from tripData for that month and redraws. onDraw and
 * onTouchEvent share the same cell geometry, with firstOffset placing day 1 in its weekday column,
 * so a tap maps back to the day drawn under it.
 */
package com.ellaza.obd.net.android.obd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.obd.bean.TripMonthItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 月历: 一个月的日期表格, 有行程的日期做标记, 点击日期回调yyyyMMdd
 */
public class KCalendar extends View {

	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	private int calendarYear;
	/** 1-12 */
	private int calendarMonth;
	/** 选中的日期yyyyMMdd, 0为无 */
	private int selectedDate;
	private List<TripMonthItem> tripData = new ArrayList<TripMonthItem>();
	/** 当前月有行程的日 */
	private Set<Integer> markDays = new HashSet<Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示某年某月
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		setCalendarDate();
	}

	/** 上个月 */
	public void lastMonth() {
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		fireDateChanged();
	}

	/** 下个月 */
	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		fireDateChanged();
	}

	/**
	 * 有行程的日期, nDay为yyyyMMdd
	 */
	public void setTripData(List<TripMonthItem> list) {
		// Copies the list, so later changes to the caller's list are not seen, and the marks
		// change only at the next setCalendarDate or month change. A null list throws.
		tripData = new ArrayList<TripMonthItem>(list);
	}

	/**
	 * 按行程数据标记当前月的日期
	 */
	public void setCalendarDate() {
		markDays.clear();
		// Packs the shown month as yyyyMM so that nDay / 100 can be compared with it: an nDay of
		// year * 10000 + 315 divides to year * 100 + 3, matching March, and % 100 keeps day 15.
		int ym = calendarYear * 100 + calendarMonth;
		for (TripMonthItem item : tripData) {
			if (item.getnDay() / 100 == ym) {
				markDays.add(item.getnDay() % 100);
			}
		}
		invalidate();
	}

	/**
	 * 选中并显示某天(yyyyMMdd), 不在当前月时翻到那个月
	 */
	public void showCalendarDate(String date) {
		// A non-numeric string makes parseInt throw. The selection is stored before the month
		// check, and the date-changed listener fires only when the month actually changes.
		selectedDate = Integer.parseInt(date);
		int year = selectedDate / 10000;
		int month = selectedDate / 100 % 100;
		if (year != calendarYear || month != calendarMonth) {
			showCalendar(year, month);
			fireDateChanged();
		}
		invalidate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	private void fireDateChanged() {
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** 当月1号前空出的格数(周日为第一列) */
	private int firstOffset() {
		// Calendar months are 0-based and clear drops the time fields. SUNDAY is 1, so the offset
		// runs from 0 for a Sunday to 6 for a Saturday, matching the column order of WEEKS.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(calendarYear, calendarMonth - 1, 1);
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int daysOfMonth() {
		return TimeUtils.getDaysInMonth(calendarMonth, calendarYear);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 星期一行加6行日期, 格子为正方形
		int height = resolveSize(width / 7 * (ROWS + 1), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / (float) (ROWS + 1);
		paint.setTextSize(Math.min(cellW, cellH) * 0.4f);
		// ascent is negative, so this is the distance from the baseline to the text centre;
		// subtracting it centres each label on its cell.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff999ca1);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEKS[i], cellW * (i + 0.5f), cellH / 2 - textOffset, paint);
		}
		int offset = firstOffset();
		int days = daysOfMonth();
		float radius = Math.min(cellW, cellH) * 0.4f;
		for (int day = 1; day <= days; day++) {
			int cell = offset + day - 1;
			float cx = cellW * (cell % 7 + 0.5f);
			// Week rows start below the header, hence the +1.5. With day 1 on a Wednesday (offset
			// 3), day 10 lands in cell 12, which is column 5 of the second week row.
			float cy = cellH * (cell / 7 + 1.5f);
			int date = (calendarYear * 100 + calendarMonth) * 100 + day;
			int textColor = 0xff333333;
			if (markDays.contains(day)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xff3db4f2);
				canvas.drawCircle(cx, cy, radius, paint);
				textColor = 0xffffffff;
			}
			if (date == selectedDate) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setColor(0xffff8a00);
				canvas.drawCircle(cx, cy, radius, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			String date = "";
			int col = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / (getHeight() / (float) (ROWS + 1))) - 1;
			// Inverts the layout from onDraw: with offset 3, a tap in column 5 of the second week
			// row gives 1 * 7 + 5 - 3 + 1 = 10. The header row gives row -1, and blank cells give
			// days outside the month, so both fail the check.
			int day = row * 7 + col - firstOffset() + 1;
			if (row >= 0 && col >= 0 && col < 7 && day >= 1 && day <= daysOfMonth()) {
				selectedDate = (calendarYear * 100 + calendarMonth) * 100 + day;
				date = String.valueOf(selectedDate);
				invalidate();
			}
			// The listener is called on every release, with an empty string when the tap missed a
			// day; the selection then stays as it was.
			if (onCalendarClickListener != null) {
				onCalendarClickListener.onCalendarClick(date);
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets the view receive the later
		// ACTION_UP.
		return true;
	}

	/**
	 * 点击日期, dateFormat为yyyyMMdd, 点到空格为""
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(String dateFormat);
	}

	/**
	 * 显示的月份改变, month为1-12
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
