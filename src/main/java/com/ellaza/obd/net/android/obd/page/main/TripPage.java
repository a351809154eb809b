/*
 * Shows the latest car trip: distance, fuel use, cost, duration, start time, a score ring, a
 * speed-color list and the route on the shared map. Each resume waits 800 ms and then, in
 * simulation mode, asks CarTrip for the newest trip directly; otherwise it asks CarSet for the
 * vehicle file, whose success event in turn requests the newest trip. Results arrive as SDK events
 * through the listener registered in setListener. A trip event stores the TripInfo and tripId and
 * fills the views through setData. The detail button reads the stored tripId, and leaving the page
 * clears the trip from the map.
 */
package com.ellaza.obd.net.android.obd.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.CarTrip;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.TripInfo;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.framework.common.Utils;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.DataItemView;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.adapter.TripColorAdapter;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.ellaza.obd.net.android.obd.page.tripDetail.TripDetailActivity;
import com.ellaza.obd.net.android.obd.page.tripDetail.TripListActivity;
import com.ellaza.obd.net.android.obd.view.CircleDrawable;
import com.umeng.social.MobclickAgentEx;

public class TripPage extends AppPage {

	@ViewInject(R.id.tv_trip_score)
	private TextView tv_trip_score;
	@ViewInject(R.id.line_circle)
	private LinearLayout line_circle;
	@ViewInject(R.id.dv_mileage)
	private DataItemView dv_mileage;
	@ViewInject(R.id.dv_oil)
	private DataItemView dv_oil;
	@ViewInject(R.id.dv_cost)
	private DataItemView dv_cost;
	@ViewInject(R.id.dv_time)
	private DataItemView dv_time;
	@ViewInject(R.id.tv_trip_time)
	private TextView tv_trip_time;
	@ViewInject(R.id.lv_trip_color)
	private ListView lvColors;

	@ViewInject(R.id.title_trip_all)
	private View titleAll;

	@ViewInject(R.id.layout_trip_null)
	private View vTripNull;

	// model data
	private static final String MODEL_TRIPID = "11111111-1111-1111-1111-111111111111";

	/**
	 * Last trip delivered by an SDK event; setData and its posted map runnable both read it, so it
	 * must be set before setData runs.
	 */
	private TripInfo mTripInfo;
	/**
	 * Passed to the detail screen; in simulation mode it is the fixed model id rather than the id
	 * in the trip data.
	 */
	private String tripId;
	private CircleDrawable circle;
	/**
	 * Holds the last failure or no-record payload from the SDK.
	 */
	private ObdSDKResult obdSDKResult;

	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_trip);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_trip);
		titleBar.setText("行程", TitleBar.TitleArea.MID);
		titleBar.setImage(R.drawable.bg_refresh, TitleBar.TitleArea.LEFT);
	}

	@Override
	public void setListener() {
		titleBar.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 友盟统计
				MobclickAgentEx.onEvent(getContext(), "TravelHome", "刷新");
				// The request below is sent whether or not the network is available; the toast is
				// only a warning.
				if (!Utils.isNetworkAvailable((Activity) getContext())) {
					StringUtil.toastStringShort("请检查网络!");
				}
				CarTrip.getInstance().GetOneNewestTrip();
			}
		}, TitleBar.TitleArea.LEFT);
		titleBar.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 行程详情
				Intent intent = new Intent(getActivity(), TripDetailActivity.class);
				// Holds whatever the last trip event stored; before any trip has arrived it is
				// still null.
				intent.putExtra("TripId", tripId);
				startActivity(intent);
				// 友盟统计
				MobclickAgentEx.onEvent(Global.getAppContext(), "TravelHome", "详情");
			}
		}, TitleBar.TitleArea.RIGHT);
		tv_trip_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 行程列表下拉框
				// 友盟统计
				MobclickAgentEx.onEvent(getContext(), "TravelHome", "下拉时间按钮");
				// In simulation mode no trip list is opened, only a notice is shown.
				if (Manager.getInstance().GetSwitchModel()) {
					StringUtil.toastStringLong(R.string.simulation_state);
				} else {
					Intent intent = new Intent(getActivity(), TripListActivity.class);
					startActivity(intent);
				}
			}
		});
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int reason, Object data) {
				super.onEvent(reason, data);
				switch (reason) {
				default:
					break;
				case Manager.Event.getVehicleFileSucc:
					// 连接状态改变时重新获取最新行程
					CarTrip.getInstance().GetOneNewestTrip();
					break;
				// The updated and success cases have no break and fall through into
				// getTripByTripIdSucc, so all three events store and display the trip the same
				// way; the data for each must be a TripInfo.
				case Manager.Event.getOneNewestTripUpdated:
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, "getOneNewestTripUpdated -->> ");
						Log.d(LogTag.OBD, "data -->> " + data);
					}
				case Manager.Event.getOneNewestTripSucc:
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, "getOneNewestTripSucc -->> ");
						Log.d(LogTag.OBD, "data -->> " + data);
					}
				case Manager.Event.getTripByTripIdSucc:
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, "getTripByTripIdSucc -->> ");
						Log.d(LogTag.OBD, "data -->> " + data);
					}
					mTripInfo = (TripInfo) data;

					if (Manager.getInstance().GetSwitchModel()) {
						tripId = MODEL_TRIPID;
					} else {
						tripId = mTripInfo.tripId;
					}
					
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, " -->> 本次行程数据+: "+mTripInfo.toString());
					}
					// Only this path hides the empty-trip layout; the failure and no-record cases
					// leave the page as it was.
					setData();
					vTripNull.setVisibility(View.GONE);
					titleBar.setText("详情", TitleBar.TitleArea.RIGHT);
					break;
				case Manager.Event.getOneNewestTripFailed:
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, "getOneNewestTripFailed -->> ");
						Log.d(LogTag.OBD, "data -->> " + data);
					}
					break;
				// Failure payloads are ObdSDKResult, whose msg is shown to the user as is.
				case Manager.Event.getTripByTripIdFailed:
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, "getTripByTripIdFailed -->> ");
						Log.d(LogTag.OBD, "data -->> " + data);
					}
					obdSDKResult = (ObdSDKResult) data;
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, " -->> ," + " 错误码 = " + obdSDKResult.code + ", " + "信息 = " + obdSDKResult.msg);
					}
					StringUtil.toastStringShort(obdSDKResult.msg);
					break;

				case Manager.Event.getOneNewestTripNoRecord:
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, "getOneNewestTripNoRecord -->> ");
						Log.d(LogTag.OBD, "data -->> " + data);
					}
					if (Log.isLoggable(LogTag.OBD, 2)) {
						Log.d(LogTag.OBD, " -->> 本次行程无数据");
						Log.d(LogTag.OBD, " data-->>" + data);
					}

					obdSDKResult = (ObdSDKResult) data;
					StringUtil.toastStringShort("本次行程无数据");
					break;

				}
			}
		};
		SDKManager.getInstance().addSdkListener(sdkListener);

	}

	@Override
	public void initData() {

	}

	private void setData() {
		// tripLength is divided by 1000.0 to show kilometres, e.g. 12345 gives 12.345 before
		// subNum formats it.
		dv_mileage.setText(StringUtil.subNum(mTripInfo.tripLength / 1000.0), "里程\n(公里)");
		// The same averageGasConsumPer100Km value is shown either way; only the unit label
		// changes, to litres per hour when the trip length is zero.
		if(mTripInfo.tripLength != 0){
			dv_oil.setText(StringUtil.subNum(mTripInfo.averageGasConsumPer100Km), "油耗\n(L/100km)");
		}else{
			dv_oil.setText(StringUtil.subNum(mTripInfo.averageGasConsumPer100Km), "油耗\n(L/H)");
		}
		dv_cost.setText(StringUtil.subNum(mTripInfo.driveCost), "花费\n(元)");
		// Integer division turns milliseconds into whole minutes and drops the remainder: 150000
		// ms gives 2.
		dv_time.setText(String.valueOf(mTripInfo.tripTime / 1000 / 60), "时间\n(分钟)");
		tv_trip_time.setText("行程开始时间\n" + TimeUtils.getDateTimeNoSeconds(mTripInfo.startTime));
		tv_trip_score.setText(String.valueOf(mTripInfo.tripScore));

		// 下面是画圆的代码。
		circle = new CircleDrawable(getContext());
		// With a max of 100 the tripScore is drawn as a share of the ring, so a score of 75 fills
		// three quarters.
		circle.setMax(100);
		circle.setProgress(mTripInfo.tripScore);
		circle.setCircleWidth(10);
		circle.setCircleProgressColor(getContext().getResources().getColor(R.color.white));
		line_circle.setBackgroundDrawable(circle);

		// Posted so it runs after layout, when titleAll has a real bottom. The map area spans from
		// below the title to the screen height minus the main page's bottom bar, e.g. a screen
		// 1920 high with a 150 bar gives a bottom of 1770.
		line_circle.post(new Runnable() {
			@Override
			public void run() {
				int top = titleAll.getBottom();
				Rect rect = LayoutUtils.getScreenArea();
				rect.bottom = rect.height() - MainPage.getInstance().getBottomHeight();
				rect.top = top;
				MapController.getInstance().showTripLine(mTripInfo, rect);
			}
		});

		// Disabled so the list only shows colors, and resized to fit its children so it does not
		// scroll on its own.
		lvColors.setEnabled(false);
		lvColors.setAdapter(new TripColorAdapter(mTripInfo.speedinfoList));
		LayoutUtils.setListViewBasedOnChildren(lvColors);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs 800 ms after each resume on a Handler created on the main thread, so every return
		// to the page starts a new fetch.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Manager.getInstance().GetSwitchModel()) {
					CarTrip.getInstance().GetOneNewestTrip();
				} else {
					CarSet.getInstance().GetVehicleFile();
				}

			}
		}, 800);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the trip route drawn by the posted runnable in setData.
		MapController.getInstance().clearTrip();
	}
}
