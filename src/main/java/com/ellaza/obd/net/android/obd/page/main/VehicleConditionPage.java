/*
 * Shows the car's last reported condition (state, speed, time, voltage, address, area range and
 * collision count) and lets the user plan a route from the phone's position to the car. onResume
 * asks CarCnd for condition info and CarOta for the special-bin flag. The answers come back as
 * events to the SDK listener set in setListener, which fills the text views and switches the map
 * buttons that belong to MainActivity. Phone fixes from LocationHelper are cached in mLocation,
 * and startRoute uses that fix as the origin and the cached condition coordinates as the
 * destination. NaviSession reports the computed route to onNaviSessionEvent, and drawLine fits it
 * on the map between the data panel and the bottom bar.
 */
package com.ellaza.obd.net.android.obd.page.main;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.obd.CarCnd;
import com.ellaza.obd.CarOta;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.ConditionController;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.location.LocationHelper;
import com.ellaza.obd.net.android.obd.page.CarStatePage;
import com.ellaza.obd.net.android.obd.page.RemindOnoffPage;
import com.ellaza.obd.net.android.obd.page.SafePositionsPage;
import com.ellaza.obd.net.android.obd.page.SafeareaPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.umeng.social.MobclickAgentEx;

/**
 * 车况
 */
public class VehicleConditionPage extends AppPage implements View.OnClickListener, NaviSession.EventHandler {

	private TitleBar titleBar;
	@ViewInject(R.id.layout_condition_null)
	private View layout_null;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_address_length)
	private TextView tv_address_length;
	@ViewInject(R.id.tv_state)
	private TextView tv_state;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_speed)
	private TextView tv_speed;
	@ViewInject(R.id.tv_condition_safearea)
	private TextView tvArea;
	@ViewInject(R.id.tv_condition_voltage)
	private TextView tvVoltage;
	@ViewInject(R.id.tv_condition_remind)
	private TextView tvRemind;
	@ViewInject(R.id.btn_car_carcontrol)
	private Button btn_car_carcontrol;

	/**
	 * Latest condition payload with non-zero coordinates; startRoute reads its x and y as the
	 * destination, so it holds usable data only after the first accepted getConditionInfoSucc
	 * event.
	 */
	private ObdCndConditionInfo mObdCndConditionInfo;
	
	@ViewInject(R.id.title_condition)
	private LinearLayout title;
	@ViewInject(R.id.line_data)
	private LinearLayout line_data;
	@ViewInject(R.id.title_condition_safearea)
	private LinearLayout titleArea;
	@ViewInject(R.id.title_condition_voltage)
	private LinearLayout titleVoltage;
	@ViewInject(R.id.title_condition_remind)
	private LinearLayout titleRemind;
	/**
	 * These buttons live in MainActivity's layout, not this page's. onResume looks them up only
	 * when the switch-model flag is off, so otherwise they stay null and the event handlers check
	 * for that.
	 */
	private ImageView iv_findCar,iv_exit_findCar,iv_refresh_car;
	
	private NaviSession naviSession;
	private RoutePlan routePlan;
	/**
	 * Latest phone fix from the location listener; while it is null, startRoute only shows a wait
	 * toast.
	 */
	private Location mLocation;
	private ObdSDKResult mObdSDKResult;
	/**
	 * Null before any condition data, set to true on each accepted update and to false when
	 * last_status is 1; it decides whether phone fixes show the car location or clear the phone
	 * annotation.
	 */
	private Boolean isShowPhoneAnnotation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_vehicle_codition);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_condition_null);
		titleBar.setText("车况", TitleBar.TitleArea.MID);
		titleBar.setVisibility(View.GONE, TitleBar.TitleArea.LEFT);
		// Navigation setup runs with the views, so naviSession and routePlan exist before any
		// find-car tap reaches startRoute.
		initNaviEngine();
	}

	private void initNaviEngine() {
		naviSession = NaviSession.getInstance();
		NaviSessionParams sessionParams = new NaviSessionParams();
		// A failure in init is only printed; setNaviMode and RoutePlan creation still run
		// afterwards.
		try {
			naviSession.init(MainActivity.getInstance(), VehicleConditionPage.this, sessionParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		naviSession.setNaviMode(1);
		routePlan = new RoutePlan();
	}
	
	@Override
	public void setListener() {
		btn_car_carcontrol.setOnClickListener(this);
		// The voltage and remind panels both open RemindOnoffPage, and both are blocked with a
		// toast when the switch-model flag is set.
		titleVoltage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Manager.getInstance().GetSwitchModel()) {
					StringUtil.toastStringLong(R.string.simulation_state);
				} else {
					PageManager.getInstance().goPage(RemindOnoffPage.class);
				}
			}
		});
		titleArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other panels, the area panel navigates in both modes: SafeareaPage
				// when the switch-model flag is set, otherwise SafePositionsPage plus an analytics
				// event.
				if (Manager.getInstance().GetSwitchModel()) {
					PageManager.getInstance().goPage(SafeareaPage.class);
				} else {					
					PageManager.getInstance().goPage(SafePositionsPage.class);
					MobclickAgentEx.onEvent(Global.getAppContext(), "CarCondition", "安全区域按钮");
				}
			}
		});
		titleRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Manager.getInstance().GetSwitchModel()) {
					StringUtil.toastStringLong(R.string.simulation_state);
				} else {
					PageManager.getInstance().goPage(RemindOnoffPage.class);
				}
			}
		});
		
		// Receives every SDK event; only the condition and special-bin success and failure results
		// are handled, and all others fall through to default.
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object data) {
				super.onEvent(event, data);
				switch (event) {
				case Manager.Event.getConditionInfoSucc:
					ObdCndConditionInfo info = (ObdCndConditionInfo)data;
					ConditionController.getInstance().setConditionInfo(info);
					// Only data with both coordinates non-zero is kept for find-car, updates the views
					// and hides the empty layout. The controller above still receives every payload,
					// including null or zero-coordinate ones.
					if(info != null && info.x != 0 && info.y != 0) {
						mObdCndConditionInfo = info;
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.d(LogTag.TEMP, "获取状态数据成功 -->> ");
							Log.d(LogTag.TEMP, "o -->> " + data);
						}
						int last_status = mObdCndConditionInfo.last_status;
						isShowPhoneAnnotation = true;
						// last_status picks the state label and the map button. Status 1 hides the
						// phone annotation and offers refresh, 2 offers find-car and wires its
						// exit button, and 3 or any other value only sets the label; the buttons
						// change only while MainPage is showing this page.
						switch(last_status) {
						case 1:
							isShowPhoneAnnotation = false;
							tv_state.setText("最后状态: 点火");
							if(MainPage.getInstance().getCurrentPagePosition() == MainPage.VEHICLE_CONDITION_PAGE) {
								MapController.getInstance().clearPhoneAnnotationCondition();
								if (iv_refresh_car != null && !Manager.getInstance().GetSwitchModel()) {
									iv_refresh_car.setVisibility(View.VISIBLE);
									iv_findCar.setVisibility(View.GONE);
									tv_address_length.setVisibility(View.GONE);
									// Each accepted update sets a new listener that replaces the
									// previous one; a refresh tap requests condition info again,
									// and the result comes back through this same SDK listener.
									iv_refresh_car.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CarCnd.getInstance().GetConditionInfo();
										}
									});
								}
							}
							break;
						case 2:
							tv_state.setText("最后状态: 熄火");
							if(MainPage.getInstance().getCurrentPagePosition() == MainPage.VEHICLE_CONDITION_PAGE) {
								if (iv_findCar != null  && !Manager.getInstance().GetSwitchModel()) {
									iv_refresh_car.setVisibility(View.GONE);
									iv_findCar.setVisibility(View.VISIBLE);
									// Tapping find-car calls startRoute; the route result arrives
									// later in onNaviSessionEvent.
									iv_findCar.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startRoute();
											MobclickAgentEx.onEvent(getContext(), "CarCondition", "寻车按钮");
										}
									});
								}
								if(iv_exit_findCar != null && !Manager.getInstance().GetSwitchModel()) {
									// Exit undoes drawLine: it hides the distance and the exit
									// button, brings find-car back and removes every overlay from
									// the map renderer.
									iv_exit_findCar.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											tv_address_length.setVisibility(View.GONE);
											iv_exit_findCar.setVisibility(View.GONE);
											iv_findCar.setVisibility(View.VISIBLE);
											MapController.getInstance().getMapView().getMapRenderer().removeAllOverlays();
										}
									});
								}
							}
							break;
						case 3:
							tv_state.setText("最后状态: 拔出");
							break;
						default:
							tv_state.setText("--");
							break;
						}
						tv_speed.setText("车速"+mObdCndConditionInfo.last_speed+"km/h");  
						tv_time.setText(mObdCndConditionInfo.last_time);
						tvVoltage.setText(String.valueOf(mObdCndConditionInfo.voltager)+"V");
						tv_address.setText(mObdCndConditionInfo.address);
						int range = mObdCndConditionInfo.range;
						// Only 1 and 0 are mapped; any other range value leaves the previous text
						// in place.
						if (1 == range) {
							tvArea.setText("范围内");
						} else if(0 == range) {
							tvArea.setText("范围外");
						}
						tvRemind.setText(String.valueOf(mObdCndConditionInfo.collision)+"次");
						if (MainPage.getInstance().getCurrentPagePosition() == MainPage.VEHICLE_CONDITION_PAGE) {
							MapController.getInstance().showAnnotation();
						}
						// Nothing in this page shows the empty layout again once an accepted
						// payload has hidden it.
						layout_null.setVisibility(View.GONE);
					}
					break;
				case Manager.Event.getConditionInfoFailed:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "获取状态数据失败 -->> ");
						Log.d(LogTag.TEMP, "data -->> " + data);
					}
					// The failure payload is cast to ObdSDKResult, and its msg is toasted only
					// when non-empty.
					mObdSDKResult = (ObdSDKResult) data;
					if (!TextUtils.isEmpty(mObdSDKResult.msg)) {
						StringUtil.toastStringShort(mObdSDKResult.msg);
					}
					break;
				case Manager.Event.getIsSpecialOtaBinSucc:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "获取是否为专车bin成功 -->> ");
						Log.d(LogTag.TEMP, "data -->> " + data);
					}
					// A payload of 1 reveals the car-control button; any other value leaves its
					// visibility unchanged.
					if(1 == ((Integer) data)) {
						btn_car_carcontrol.setVisibility(View.VISIBLE);
					}
					break;
				case Manager.Event.getIsSpecialOtaBinFailed:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "获取是否为专车bin失败 -->> ");
						Log.d(LogTag.TEMP, "data -->> " + data);
					}
					mObdSDKResult = (ObdSDKResult) data;
					if (!TextUtils.isEmpty(mObdSDKResult.msg)) {
						StringUtil.toastStringShort(mObdSDKResult.msg);
					}
					break;
				default:
					break;	
				}
			}
		};
		
		SDKManager.getInstance().addSdkListener(sdkListener);

	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Location tracking, the map button lookup and the special-bin query run only when the
		// switch-model flag is off; the annotation and the condition request run in both modes.
		if (!Manager.getInstance().GetSwitchModel()) {
			LocationHelper.getInstance().startOrApplyModeWithDelay();
			LocationHelper.getInstance().addListener(listener);
			iv_findCar = (ImageView) MainActivity.getInstance().findViewById(R.id.iv_findCar);
			iv_exit_findCar = (ImageView) MainActivity.getInstance().findViewById(R.id.iv_exit_findCar);
			iv_refresh_car = (ImageView) MainActivity.getInstance().findViewById(R.id.iv_refresh_car);
			CarOta.getInstance().getIsSpecialOtaBin();
		}
		MapController.getInstance().showAnnotation();
		// Each resume requests fresh condition data, which reaches the SDK listener as a success
		// or failure event.
		CarCnd.getInstance().GetConditionInfo();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with showAnnotation in onResume, so the condition markers are cleared while the
		// page is not in front.
		MapController.getInstance().clearCondition();
	}
	
	private LocationListener listener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// In switch-model mode fixes are ignored, so mLocation keeps whatever value it already
			// had.
			if(location != null && !Manager.getInstance().GetSwitchModel()) {
				mLocation = location;
				// not yet set until the first condition data has arrived
				if(Boolean.TRUE.equals(isShowPhoneAnnotation)) {
					MapController.getInstance().showCarLocation(location);
				}else {
					// After a status-1 update, fixes clear the phone annotation, but only while
					// this page is the current MainPage page.
					if(MainPage.getInstance().getCurrentPagePosition() == MainPage.VEHICLE_CONDITION_PAGE) {
						MapController.getInstance().clearPhoneAnnotationCondition();
					}
				}
				
			}
		}
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_car_carcontrol:
			// The car-control button is also blocked with a toast in switch-model mode; otherwise
			// it opens CarStatePage.
			if (Manager.getInstance().GetSwitchModel()) {
				StringUtil.toastStringLong(R.string.simulation_state);
			} else {
				PageManager.getInstance().goPage(CarStatePage.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared LocationHelper and hides the find-car buttons, since they belong to
		// MainActivity's layout and not to this page.
		LocationHelper.getInstance().stop();
		if(iv_findCar != null) {
			iv_findCar.setVisibility(View.GONE);
			iv_exit_findCar.setVisibility(View.GONE);
		}
	}
	@Override
	public void onNaviSessionEvent(int event, Object arg1) {
		// Only event 3 carries data that is used; 5 shows a toast, and 1 and 10 are only logged.
		switch(event) {
		case 1:
			if (Log.isLoggable(LogTag.LOCATION, 2)) {
				Log.d(LogTag.LOCATION, " 算路开始-->> ");
				Log.d(LogTag.LOCATION, " data-->> " + arg1);
			}
			break;
		case 3:
			if (Log.isLoggable(LogTag.LOCATION, 2)) {
				Log.d(LogTag.LOCATION, " 算路完成-->> ");
				Log.d(LogTag.LOCATION, " data-->> " + arg1);
			}
			// The argument of event 3 is the RouteCollection, and drawLine uses its first route.
			RouteCollection routeCollection = (RouteCollection) arg1;
			drawLine(routeCollection);
			break;
		case 5:
			if (Log.isLoggable(LogTag.LOCATION, 2)) {
				Log.d(LogTag.LOCATION, " 算路失败-->> ");
				Log.d(LogTag.LOCATION, " data-->> " + arg1);
			}
			StringUtil.toastStringShort("算路失败");
			break;
		case 10:
			if (Log.isLoggable(LogTag.LOCATION, 2)) {
				Log.d(LogTag.LOCATION, " 算路取消-->> ");
			}
			break;
		}
	}

	public void startRoute() {
		// A phone fix is required as the origin; without one the user is asked to wait.
		if(mLocation != null) {
			// Removes any earlier route overlay before a new plan is started.
			MapController.getInstance().getMapView().getMapRenderer().removeAllOverlays(); 
			routePlan.setRule(4);
			PoiFavorite startPoint = new PoiFavorite();
			// Longitude becomes Point x and latitude becomes y, each converted by nmeaToEngine;
			// displayPos and pos get the same coordinates.
			startPoint.displayPos = new Point(MapController.getInstance().nmeaToEngine(mLocation.getLongitude()), 
										MapController.getInstance().nmeaToEngine(mLocation.getLatitude()));
			startPoint.pos = new Point(MapController.getInstance().nmeaToEngine(mLocation.getLongitude()), 
					MapController.getInstance().nmeaToEngine(mLocation.getLatitude()));
			startPoint.name = "1";
			routePlan.setStartPoint(startPoint);
			PoiFavorite endPoint = new PoiFavorite();
			// The destination uses the payload's x and y, which the success handler keeps only
			// when both are non-zero.
			endPoint.displayPos = new Point(MapController.getInstance().nmeaToEngine(mObdCndConditionInfo.x), 
										MapController.getInstance().nmeaToEngine(mObdCndConditionInfo.y));
			endPoint.pos = new Point(MapController.getInstance().nmeaToEngine(mObdCndConditionInfo.x), 
					MapController.getInstance().nmeaToEngine(mObdCndConditionInfo.y));
			endPoint.name = "1";
			routePlan.setEndPoint(endPoint);
			naviSession.startRoute(routePlan, 1);
		}else {
			StringUtil.toastStringLong("正在定位,请稍后...");
		}
	}
	
	private void drawLine(RouteCollection routeCollection) {
		// Swaps find-car for the exit button and shows the length of routes[0] in metres.
		iv_exit_findCar.setVisibility(View.VISIBLE);
		iv_findCar.setVisibility(View.GONE);
		tv_address_length.setVisibility(View.VISIBLE);
		tv_address_length.setText(routeCollection.routes[0].getLength()+"米");
		RouteOverlay routeOverlay = new RouteOverlay(routeCollection.routes[0]);
		// The fit area starts 200 px above the summed bottoms of the title and data rows, and ends
		// 130 px above the bottom bar. For example, bottoms of 120 and 400 give a top of 320, and
		// a screen area 1920 high with a 150 px bar gives a bottom of 1640.
		int top = title.getBottom()+line_data.getBottom()-200;
		Rect areaRect = LayoutUtils.getScreenArea();
		areaRect.bottom = areaRect.height() - MainPage.getInstance().getBottomHeight()-130;
		areaRect.top = top;
		// The route's bounding box is fitted into that rectangle before the overlay is added.
		MapController.getInstance().getMapView().getMapRenderer().fitWorldAreaToRect(routeCollection.routes[0].getBoundingBox(), areaRect);
		MapController.getInstance().getMapView().getMapRenderer().addOverlay(routeOverlay);
	}
	
}
