/*
 * Shows one day's OBD trips with their totals, and a popup calendar that marks which days of a
 * month have trips. loadMonthTrips asks CarTrip for a month, and the result comes back as SDK
 * events to sdkListener, which fills listData and redraws the calendar. On the first month result
 * the listener picks a day and calls getCarTripByDate; the day result then fills listItem, the
 * totals and the list. The title arrows, the calendar taps and "go to today" all go through the
 * same day request and update showDay. listData, listItem and showDay are shared between the
 * listener and the click handlers, and the listener stays registered from setListener until
 * onDestroyView.
 */
package com.ellaza.obd.net.android.obd.page.tripDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.obd.CarTrip;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.TripInfo;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.obd.bean.TripMonthItem;
import com.ellaza.obd.net.android.obd.controller.TripController;
import com.ellaza.obd.net.android.obd.view.KCalendar;
import com.ellaza.obd.net.android.obd.view.TitleBarView;
import com.ellaza.obd.obdTripMonthTriplistItem;
import com.ellaza.obd.obdTripTripIndexlistItem;
import com.umeng.social.MobclickAgentEx;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TripListPage extends TitlebarFragment implements View.OnClickListener {

	private static final String TAG = "TripListPage";
	private TextView tv_avg_score, tv_total_oilcost, tv_total_Mileage;
	private ListView lv_trip_list;
	/**
	 * Written by loadMonthTrips with the requested month (1 to 12); being static, it keeps the
	 * last value across instances of this page.
	 */
	public static int currentMonth = 0;
	private TitleBarView titlebar;
	private ArrayList<obdTripTripIndexlistItem> listItem;
	private RouteAdapter mRouteAdapter;
	private PopupWindow pop_calender;
	private ImageView btn_title_left, btn_title_right;
	private TextView tv_title;
	private SDKManager.SDKListener sdkListener;
	private Button btn_gotoday;
	/**
	 * Guards initCalendar so it runs only on the first showCalendarPop.
	 */
	private boolean isInitCalendar;

	private FrameLayout fl_totalinfo;
	private LinearLayout llyt_totalinfo;
	private TextView tvCalenderMonth;
	private TextView tvLastMonth;
	private TextView tvNextMonth;
	/**
	 * Days of the shown month that have trips, in the order the SDK returned them; each nDay uses
	 * the same digit form as the date strings passed to getDateTripIndex, so it compares directly
	 * with showDay.
	 */
	private ArrayList<TripMonthItem> listData;
	private KCalendar calendarView;
	private LinearLayout llyt_calendar;
	private LinearLayout llyt_parent;
	private TextView tv_no_trip;
	/**
	 * The shown day, parsed from its digit string; the title arrows search listData relative to
	 * this value.
	 */
	private long showDay;
	/**
	 * Once true, later month results only redraw the calendar and no longer choose a day to load.
	 */
	private boolean isFirstMonthLoaded;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.page_trip_list, null);
		// initView must run first, because it creates calendarView and the text views that
		// setListener and initData use.
		initView(contentView);
		setListener();
		initData();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the SDK would keep delivering events to a listener whose views are gone.
		SDKManager.getInstance().removeSdkListener(sdkListener);
	}

	private void initData() {
		listItem = new ArrayList<>();
		mRouteAdapter = new RouteAdapter();
		lv_trip_list.setAdapter(mRouteAdapter);
		listData = new ArrayList<>();
		// Starts with whatever year and month the calendar view reports now; initCalendar has not
		// run yet at this point.
		int y = calendarView.getCalendarYear();
		int m = calendarView.getCalendarMonth();
		loadMonthTrips(y, m);
	}

	private void initCalendar() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String[] arr = format.format(date).split("-");
		String year = arr[0];
		String monthStr = arr[1];
		int month;
		int years = Integer.parseInt(year);
		// Months that start with a zero are 01 to 09, where the only zero is the leading one, so
		// "03" becomes "3".
		if (monthStr.startsWith("0")) {
			month = Integer.parseInt(monthStr.replace("0", ""));
		} else {
			month = Integer.parseInt(monthStr);
		}
		tvCalenderMonth.setText(years + "年" + month + "月");
		setNextLastMonth();
		calendarView.showCalendar(years, month);
		// Pushes the trip days that are already loaded, so the marks appear the first time the
		// popup opens.
		calendarView.setTripData(listData);
		calendarView.setCalendarDate();
		calendarView.postInvalidate();
	}

	private void initView(View contentView) {
		lv_trip_list = (ListView) contentView.findViewById(R.id.lv_trip_list);
		tv_avg_score = (TextView) contentView.findViewById(R.id.tv_avg_score);
		tv_total_oilcost = (TextView) contentView.findViewById(R.id.tv_total_oilcost);
		tv_total_Mileage = (TextView) contentView.findViewById(R.id.tv_total_mileage);
		llyt_totalinfo = (LinearLayout) contentView.findViewById(R.id.llyt_totalinfo);
		fl_totalinfo = (FrameLayout) contentView.findViewById(R.id.fl_tripinfo);
		llyt_parent = (LinearLayout) contentView.findViewById(R.id.llyt_parent);
		tv_no_trip = (TextView) contentView.findViewById(R.id.tv_no_trip);
		setTitleBar();
		// Builds the popup view here so that calendarView exists before any listener is attached
		// to it.
		createCalendarPop();
	}

	/**
	 * 设置自定义标题
	 */
	private void setTitleBar() {
		titlebar = getTitlebar();
		titlebar.setTitleVisibility(false);
		View customView = View.inflate(getActivity(), R.layout.layout_trip_custom_title, null);
		btn_title_left = (ImageView) customView.findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		btn_title_right = (ImageView) customView.findViewById(R.id.btn_title_right);
		btn_title_right.setOnClickListener(this);
		tv_title = (TextView) customView.findViewById(R.id.tv_title);
		// The title starts as today's date digits and, once tapped, toggles the calendar popup.
		tv_title.setText(TimeUtils.getDateDigits(new Date().getTime()));
		tv_title.setOnClickListener(this);
		titlebar.showCustomTitle(customView);
	}

	/**
	 * 注册SDK事件监听及日历、列表的点击监听
	 */
	public void setListener() {
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object data) {
				super.onEvent(event, data);
				switch (event) {

				// 获得当前行程数据
					case Manager.Event.getTripByTripIdSucc:
						TripInfo mTripInfo = (TripInfo) data;
						TripController.getInstance().setTripInfo(mTripInfo);
						if (Log.isLoggable(LogTag.OBD, 2)) {
							Log.d(LogTag.OBD, " -->> 本次行程数据+: " + mTripInfo);
							Log.d(LogTag.OBD, " -->> 本次行程数据+: " + mTripInfo);
						}
						LayoutUtils.disHud();
						break;

					// No break, on purpose: a Succ result dismisses the HUD and then runs the same
					// handling as an Update.
					case Manager.Event.getMonthTripSucc:
						LayoutUtils.disHud();

					// 获得月行程信息成功
					case Manager.Event.getMonthTripUpdate:
						// 每月有行程的日期集合
						listData.clear();
						obdTripMonthTriplistItem[] monthItems = (obdTripMonthTriplistItem[]) data;
						for (obdTripMonthTriplistItem item : monthItems) {
							TripMonthItem tripMonthItem = new TripMonthItem();
							tripMonthItem.setnDay(item.nDay);
							tripMonthItem.setnTripCnt(item.nTripCnt);
							listData.add(tripMonthItem);
							if (Log.isLoggable(LogTag.OBD, 2)) {
								Log.d(LogTag.OBD, " -->> 行程数据: " + item.toString());
							}
						}
						LogUtil.d(TAG, "listData长度:" + listData.size());
						calendarView.setTripData(listData);
						calendarView.setCalendarDate();
						calendarView.postInvalidate();
						LayoutUtils.disHud();
						// Only the first month result selects a day: the last entry of listData if
						// there are any, otherwise today.
						if (!isFirstMonthLoaded) {
							isFirstMonthLoaded = true;

							String date = null;
							if (listData != null && listData.size() > 0) {
								date = String.valueOf(listData.get(listData.size() - 1).getnDay());
							} else {
								date = TimeUtils.getDateDigits(new Date().getTime());
							}
							getCarTripByDate(date);

						}
						break;
					// 当月无行程
					case Manager.Event.getMonthTripNoRecord:
						// No request for a day is made here, so the trip list keeps its current
						// contents; the flag still stops later months from choosing a day.
						listData.clear();
						isFirstMonthLoaded = true;
						calendarView.setTripData(listData);
						calendarView.setCalendarDate();
						calendarView.postInvalidate();
						LayoutUtils.disHud();
						if (Log.isLoggable(LogTag.OBD, 2)) {
							Log.d(LogTag.OBD, " -->> 当月无行程 ");
						}
						break;

					// 获得月行程失败
					case Manager.Event.getMonthTripFail:
						ObdSDKResult obdSDKResult = (ObdSDKResult) data;
						if (Log.isLoggable(LogTag.OBD, 2)) {
							Log.d(LogTag.OBD, " -->>获取行程失败 " + obdSDKResult.toString());
						}
						StringUtil.toastStringShort("获取月行程失败");
						LayoutUtils.disHud();
						break;

					// 获得行程索引数据成功
					case Manager.Event.getDayTripIndexSucc:
						// Falls through to the Update handling, as with the month events.
						LayoutUtils.disHud();
					case Manager.Event.getDayTripIndexUpdate:
						listItem.clear();
						clearTotalText();
						if (Log.isLoggable(LogTag.OBD, 2)) {
							Log.d(LogTag.OBD, " -->>获取行程索引数据成功");
						}

						obdTripTripIndexlistItem[] dayTrips = (obdTripTripIndexlistItem[]) data;

						double total_Mileage = 0;
						double total_oilcost = 0;
						int avg_score = 0;
						for (obdTripTripIndexlistItem trip : dayTrips) {
							if (Log.isLoggable(LogTag.OBD, 2)) {
								Log.d(LogTag.OBD, " -->> " + ", trip = " + trip);
							}
							// Each trip is divided by 1000 and rounded to one decimal before it is
							// added; for example 12345 and 6789 give 12.3 + 6.8 = 19.1.
							total_Mileage += doubleFormat(trip.dTrip_len / 1000.0, 1);
							total_oilcost += trip.dDrive_cost;
							// Each score is rounded half up by adding 0.5 before the cast; for
							// example 80.4 and 91.6 add 80 + 92 = 172 to the sum.
							avg_score += (int) (trip.dTrip_score + 0.5);
							listItem.add(trip);
						}
						// An empty array leaves tv_no_trip as it was; only the NoRecord event
						// shows it.
						if (listItem.size() > 0) {
							tv_no_trip.setVisibility(View.GONE);
						}
						tv_total_Mileage.setText(doubleFormatToString(total_Mileage, 1));
						tv_total_oilcost.setText(doubleFormatToString(total_oilcost, 1));
						// Guards against dividing by zero; with no trips the score stays "0" from
						// clearTotalText. The average is rounded half up: 172 / 2 = 86.0, and 175
						// / 2 = 87.5 becomes 88.
						if (dayTrips.length > 0) {
							tv_avg_score.setText(((int) ((double) avg_score / dayTrips.length + 0.5)) + "");
						}

						mRouteAdapter.notifyDataSetChanged();
						LayoutUtils.disHud();
						break;

					// 查询具体某天行程信息成功但是当天无行程
					case Manager.Event.getDayTripIndexNoRecord:
						if (Log.isLoggable(LogTag.OBD, 2)) {
							Log.d(LogTag.OBD, " -->>当天行程无数据");
						}
						listItem.clear();
						clearTotalText();
						mRouteAdapter.notifyDataSetChanged();
						tv_no_trip.setVisibility(View.VISIBLE);
						LayoutUtils.disHud();
						break;

					// 获取指定天数行程索引失败
					case Manager.Event.getDayTripIndexFail:
						ObdSDKResult obdSDKResult1 = (ObdSDKResult) data;
						if (Log.isLoggable(LogTag.OBD, 2)) {
							Log.d(LogTag.OBD, " -->> 获取指定天行程索引失败，错误码：" + obdSDKResult1.code + " 信息：");
						}
						StringUtil.toastStringShort("获取指定天行程索引失败");
						LayoutUtils.disHud();
						break;

				}
			}
		};
		SDKManager.getInstance().addSdkListener(sdkListener);
		calendarView.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(String dateFormat) {
				// The popup closes on every tap, even when dateFormat is empty and nothing is
				// loaded.
				if (pop_calender != null && pop_calender.isShowing()) {
					pop_calender.dismiss();
				}
				if (!TextUtils.isEmpty(dateFormat)) {
					MobclickAgentEx.onEvent(getContext(), "TravelCalendar", "行程列表");
					LayoutUtils.showHud(getActivity(), "加载中");
					CarTrip.getInstance().getDateTripIndex(dateFormat);
					tv_title.setText(dateFormat);
					// dateFormat must be digits only, because Long.valueOf parses it.
					showDay = Long.valueOf(dateFormat);
				}
			}

		});
		lv_trip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listItem directly, because the list has no header rows.
				LogUtil.d(TAG, "点击的TripId:" + listItem.get(position).TripId);
				Intent intent = new Intent(getActivity(), TripDetailActivity.class);
				intent.putExtra("TripId", listItem.get(position).TripId);
				startActivity(intent);
			}
		});
		calendarView.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				// After the first month has loaded, browsing to another month only refreshes its
				// calendar marks.
				loadMonthTrips(year, month);
				setNextLastMonth();
				if (Log.isLoggable(LogTag.OBD, 2)) {
					Log.d(LogTag.OBD, " -->> dateChangedListener");
				}
			}
		});
	}

	/**
	 * 按日期获取当天的行程索引
	 * 
	 * @param date
	 */
	private void getCarTripByDate(String date) {
		LayoutUtils.showHud(getActivity(), "加载中");
		CarTrip.getInstance().getDateTripIndex(date);
		tv_title.setText(date);
		showDay = Long.valueOf(date);
		calendarView.showCalendarDate(date);
	}

	/**
	 * Resets the three totals before new day data is summed, or when a day has no trips.
	 */
	private void clearTotalText() {
		tv_total_Mileage.setText("0");
		tv_total_oilcost.setText("0");
		tv_avg_score.setText("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title:
				showCalendarPop();
				break;
			case R.id.tvPreMonth:// 上个月
				// Only the month labels are refreshed here; any reload comes from the calendar's
				// date-changed callback.
				calendarView.lastMonth();
				setNextLastMonth();
				break;
			case R.id.tvNextMonth: // 下个月
				calendarView.nextMonth();
				setNextLastMonth();
				break;
			case R.id.btn_gotoday: // 回到今天
				// pop_calender is never null here, because createCalendarPop runs inside initView.
				pop_calender.dismiss();
				getCarTripByDate(TimeUtils.getDateDigits(new Date().getTime()));

				break;
			case R.id.btn_title_left:
				if (pop_calender != null && pop_calender.isShowing()) {
					pop_calender.dismiss();
				}
				if (listData != null && listData.size() > 0) {
					// Counts the days below showDay and uses that count minus one as an index,
					// which is the nearest earlier day when listData is in ascending order. For
					// example, days 3, 8, 15 with showDay 10 give a count of 2, so tag is 1 and
					// day 8 is loaded.
					int tag = -1;
					for (TripMonthItem data : listData) {
						if (data.getnDay() < showDay) {
							tag = tag + 1;
						}
					}
					LogUtil.d(TAG, "tag:" + tag);
					if (tag > -1) {
						getCarTripByDate(String.valueOf(listData.get(tag).getnDay()));
					} else {
						Toast.makeText(getActivity(), "本月已无行程", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), "本月无行程", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_title_right:
				if (pop_calender != null && pop_calender.isShowing()) {
					pop_calender.dismiss();
				}
				// Loads the first day greater than showDay, which is the nearest later day for an
				// ascending list. The search covers only the loaded month.
				if (listData != null && listData.size() > 0) {
					boolean isHaveBigger = false;
					for (TripMonthItem data : listData) {
						if (data.getnDay() > showDay) {
							isHaveBigger = true;
							getCarTripByDate(String.valueOf(data.getnDay()));
							break;
						}
					}
					if (!isHaveBigger) {
						Toast.makeText(getActivity(), "本月已无行程", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "本月无行程", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 设置下个月上个月时要显示的年份和月份
	 */
	private void setNextLastMonth() {
		int years = calendarView.getCalendarYear();
		int month = calendarView.getCalendarMonth();

		if (month == 1) {
			tvNextMonth.setText(years + "年" + (month + 1) + "月");
			tvLastMonth.setText((years - 1) + "年" + 12 + "月");
		} else if (month == 12) {
			tvLastMonth.setText(years + "年" + (month - 1) + "月");
			tvNextMonth.setText((years + 1) + "年" + 1 + "月");
		} else {
			tvLastMonth.setText(years + "年" + (month - 1) + "月");
			tvNextMonth.setText(years + "年" + (month + 1) + "月");
		}
	}

	/**
	 * 刷新当前月份的文字并请求该月的行程
	 *
	 * @param y
	 * @param m
	 */
	private void loadMonthTrips(final int y, int m) {
		currentMonth = m;
		tvCalenderMonth.setText(y + "年" + m + "月");
		tvCalenderMonth.setTag(y + "" + (m >= 10 ? "" : "0") + m);
		final String twoDigitMonth = (m >= 10 ? "" + m : "0" + m);
		LayoutUtils.showHud(getActivity(), "加载中");
		lv_trip_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				CarTrip.getInstance().getMonthTrip((y + twoDigitMonth));
			}
		}, 100);
	}

	/**
	 * 显示日历PopWindow
	 */
	private void showCalendarPop() {
		if (!isInitCalendar) {
			isInitCalendar = true;
			initCalendar();
		}
		if (pop_calender != null && pop_calender.isShowing()) {
			pop_calender.dismiss();
		} else {
			// pop_calender is created in initView, so it is not null here even on the first call.
			pop_calender.showAsDropDown(titlebar, 0, 0);
			final FrameLayout.LayoutParams old_lp = (FrameLayout.LayoutParams) llyt_totalinfo.getLayoutParams();
			LinearLayout.LayoutParams new_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			new_lp.setMargins(0, 30, 0, 30);
			// A view can have only one parent, so it is removed from fl_totalinfo before being
			// added to the popup layout. The 30 px margins apply only while it sits there.
			fl_totalinfo.removeView(llyt_totalinfo);
			llyt_totalinfo.setLayoutParams(new_lp);
			llyt_calendar.addView(llyt_totalinfo);
			// Set again on every show and replacing the previous listener, so each dismiss
			// restores the layout params captured for that show.
			pop_calender.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					llyt_calendar.removeView(llyt_totalinfo);
					llyt_totalinfo.setLayoutParams(old_lp);
					fl_totalinfo.addView(llyt_totalinfo);
				}
			});

		}

	}

	private void createCalendarPop() {
		View popView = View.inflate(getActivity(), R.layout.layout_trip_calendar, null);
		calendarView = (KCalendar) popView.findViewById(R.id.calendar);
		tvLastMonth = (TextView) popView.findViewById(R.id.tvPreMonth);
		tvLastMonth.setOnClickListener(this);
		tvNextMonth = (TextView) popView.findViewById(R.id.tvNextMonth);
		tvNextMonth.setOnClickListener(this);
		tvCalenderMonth = (TextView) popView.findViewById(R.id.tvCalMonth);
		tvCalenderMonth.setOnClickListener(this);
		btn_gotoday = (Button) popView.findViewById(R.id.btn_gotoday);
		btn_gotoday.setOnClickListener(this);
		// The popup fills the screen in both directions and is shown below the title bar.
		pop_calender = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llyt_calendar = (LinearLayout) popView.findViewById(R.id.llyt_calendar);
	}

	/**
	 * Renders listItem, which the SDK listener fills; every change to the list is followed by
	 * notifyDataSetChanged.
	 */
	private class RouteAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public RouteAdapter() {
			// Built in initData during onCreateView, when getContext returns the attached context.
			mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listItem != null ? listItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_trip_history, null);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_trip_start = (TextView) convertView.findViewById(R.id.tv_trip_start);
				viewHolder.tv_trip_end = (TextView) convertView.findViewById(R.id.tv_trip_end);
				viewHolder.tv_trip_score = (TextView) convertView.findViewById(R.id.tv_trip_score);
				viewHolder.tv_trip_mileage = (TextView) convertView.findViewById(R.id.tv_trip_mileage);
				viewHolder.tv_trip_time = (TextView) convertView.findViewById(R.id.tv_trip_time);
				viewHolder.tv_trip_oil = (TextView) convertView.findViewById(R.id.tv_trip_oil);
				viewHolder.tv_trip_money = (TextView) convertView.findViewById(R.id.tv_trip_money);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Empty start or end points show a placeholder text instead.
			viewHolder.tv_time.setText(TimeUtils.getDateTimeNoSeconds(listItem.get(position).StartTime));
			if (TextUtils.isEmpty(listItem.get(position).StartPoint)) {
				viewHolder.tv_trip_start.setText("未知地点");
			} else {
				viewHolder.tv_trip_start.setText(listItem.get(position).StartPoint);
			}
			if (TextUtils.isEmpty(listItem.get(position).EndPoint)) {
				viewHolder.tv_trip_end.setText("未知地点");
			} else {
				viewHolder.tv_trip_end.setText(listItem.get(position).EndPoint);
			}
			// Rounds the score half up, as in the totals, so 79.5 shows as 80.
			viewHolder.tv_trip_score.setText((int) (listItem.get(position).dTrip_score + 0.5) + "");// 驾驶评分
			viewHolder.tv_trip_mileage.setText(
					doubleFormatToString(listItem.get(position).dTrip_len / 1000.0, 1)); // 行驶里程
			// Divides by 1000 and then by 60 with integer division, so 150000 shows as 2.
			viewHolder.tv_trip_time.setText((listItem.get(position).nDrive_time / 1000L / 60L) + "");// 持续时间
			viewHolder.tv_trip_oil.setText(doubleFormatToString(listItem.get(position).dAvg_hundoil, 1));// 百公里油耗
			viewHolder.tv_trip_money.setText(doubleFormatToString(listItem.get(position).dDrive_cost, 1));// 油钱

			return convertView;
		}
	}

	private class ViewHolder {
		public TextView tv_time, tv_trip_start, tv_trip_end, tv_trip_score, tv_trip_mileage, tv_trip_time, tv_trip_oil,
				tv_trip_money;
	}

	/**
	 * Returns true when the back press was used: it closes the popup first, otherwise the HUD.
	 * Returning false leaves back handling to the caller.
	 */
	@Override
	public boolean onFragmentPressedBack() {
		if (pop_calender != null && pop_calender.isShowing()) {
			pop_calender.dismiss();
		} else if (LayoutUtils.isShowHud()) {
			LayoutUtils.disHud();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * double型按指定小数位数四舍五入后返回String类型
	 *
	 * @param num
	 * @param scale
	 * @return
	 */
	public String doubleFormatToString(double num, int scale) {
		// String.valueOf prints a whole number with ".0", so 19 becomes "19.0".
		return String.valueOf(doubleFormat(num, scale));
	}

	/**
	 * double型按指定小数位数四舍五入后返回double类型，异常时返回0
	 *
	 * @param num
	 * @param scale
	 * @return
	 */
	public double doubleFormat(double num, int scale) {
		try {
			BigDecimal big = new BigDecimal(num);
			BigDecimal result = big.divide(new BigDecimal(1), scale, BigDecimal.ROUND_HALF_UP);
			return result.doubleValue();
		} catch (Exception ex) {
			LogUtil.d(TAG, "数据异常:" + num);
			return 0;
		}
	}
}
