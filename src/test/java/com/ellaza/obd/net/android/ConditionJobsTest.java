package com.ellaza.obd.net.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.map.CircleOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.obd.CarSet;
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.widget.MToggleButton;
import com.ellaza.obd.net.android.obd.controller.ConditionController;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.location.LocationHelper;
import com.ellaza.obd.net.android.obd.page.CarStatePage;
import com.ellaza.obd.net.android.obd.page.FunctionalActivationPage;
import com.ellaza.obd.net.android.obd.page.RemindOnoffPage;
import com.ellaza.obd.net.android.obd.page.SafePositionsPage;
import com.ellaza.obd.net.android.obd.page.SafeareaPage;
import com.ellaza.obd.net.android.obd.page.SettingPage;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: condition tab, find car, safe areas, car control, reminder and function switches. */
public class ConditionJobsTest extends AppTest {

	private static final String PWD = "abc123";
	private static int next = 1;

	/** An activated account with a car file (and a bound device) made through the SDK; the user signs in on the login page. */
	private void signIn(boolean bound) {
		String phone = "1390013" + String.format("%04d", next), sn = "813000" + String.format("%04d", next++);
		page(LoginPage.class);
		UserCenter uc = UserCenter.getInstance();
		uc.register(phone, PWD);
		uc.requireActivateCode(phone, 0);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ObdSdkHost");
		Matcher m = Pattern.compile("(\\d{6})$").matcher(logs.get(logs.size() - 1).msg);
		assertTrue(m.find());
		uc.activate(phone, "", m.group(1));
		uc.cancel(uc.login(phone, PWD));
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		car.vin = "LFV2A21K8G3" + sn.substring(4);
		car.carCode = "京A" + sn.substring(6);
		car.isCustomOil = true;
		CarSet.getInstance().SetVehicleFile(car);
		if (bound) {
			CarSet.getInstance().bindDeviceSn(sn);
		}
		idle(100);
		type(R.id.et_phone, phone);
		type(R.id.et_password, PWD);
		click(R.id.btn_login);
		page(MainPage.class);
	}

	private void conditionTab() {
		idle(1000);
		click(R.id.rb_vehicleCondition);
		idle(500);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private View main(int id) {
		return activity.findViewById(id);
	}

	private MapRenderer map() {
		return MapController.getInstance().getMapView().getMapRenderer();
	}

	private void clickRight() {
		View t = view(R.id.titlebar_right_text);
		click(t.getVisibility() == View.VISIBLE ? t.getId() : R.id.titlebar_right_image);
		idle(500);
	}

	private void clickRow(int listId, int row) {
		ListView lv = view(listId);
		lv.performItemClick(lv.getChildAt(row), row, row);
		idle(500);
	}

	private View row(int i) {
		return ((ListView) view(R.id.lv_positions)).getChildAt(i);
	}

	private boolean checked(int id) {
		return ((MToggleButton) view(id)).isChecked();
	}

	private boolean checked(View v, int id) {
		return ((MToggleButton) v.findViewById(id)).isChecked();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags the seek bar's thumb to the given fraction of its width, as a finger would. */
	private void drag(SeekBar sb, float f) {
		long t = SystemClock.uptimeMillis();
		float x = sb.getPaddingLeft() + f * (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight());
		sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
		idle(500);
	}

	/** The pictures CarStateView paints for the car's state. */
	private String carPicture() {
		Canvas c = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view(R.id.v_carstate).getBackground().setBounds(0, 0, 100, 100);
		view(R.id.v_carstate).getBackground().draw(c);
		return shadowOf(c).getDescription();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The condition the device stand-in uploads (obd-device.json), to drive the car's state. */
	private static ObdCndConditionInfo deviceCondition() throws Exception {
		Method m = Class.forName("com.ellaza.obd.host.SdkStore").getDeclaredMethod("device");
		m.setAccessible(true);
		return (ObdCndConditionInfo) field(m.invoke(null), "condition");
	}

	@Test
	public void conditionTabShowsTheCarsStateAndPosition() {
		signIn(true);
		conditionTab();
		assertEquals("最后状态: 熄火", text(R.id.tv_state));
		assertEquals("车速0km/h", text(R.id.tv_speed));
		assertEquals("12.6V", text(R.id.tv_condition_voltage));
		assertEquals("1次", text(R.id.tv_condition_remind));
		assertEquals("范围外", text(R.id.tv_condition_safearea));
		assertTrue(text(R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertFalse(text(R.id.tv_address).isEmpty());
		assertEquals(View.GONE, view(R.id.layout_condition_null).getVisibility());
		assertEquals(View.VISIBLE, main(R.id.iv_findCar).getVisibility());
		assertEquals(View.GONE, main(R.id.iv_refresh_car).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_car_carcontrol).getVisibility());
		assertEquals(new Point(11640740, 3990420), map().getWorldCenter());
	}

	@Test
	public void ignitionShowsTheRefreshButtonWhichReloads() throws Exception {
		ObdCndConditionInfo c = deviceCondition();
		try {
			c.last_status = 1;
			c.last_speed = 60;
			signIn(true);
			conditionTab();
			assertEquals("最后状态: 点火", text(R.id.tv_state));
			assertEquals("车速60km/h", text(R.id.tv_speed));
			assertEquals(View.VISIBLE, main(R.id.iv_refresh_car).getVisibility());
			assertEquals(View.GONE, main(R.id.iv_findCar).getVisibility());
			c.last_speed = 80;
			main(R.id.iv_refresh_car).performClick();
			idle(100);
			assertEquals("车速80km/h", text(R.id.tv_speed));
		} finally {
			c.last_status = 2;
			c.last_speed = 0;
		}
	}

	@Test
	public void conditionTabWithoutDeviceShowsTheEmptyState() {
		signIn(false);
		click(R.id.rb_vehicleCondition);
		assertEquals(View.VISIBLE, view(R.id.layout_condition_null).getVisibility());
		assertEquals("请先绑定设备", toast());
	}

	@Test
	public void findCarRoutesFromThePhoneToTheCar() throws Exception {
		signIn(true);
		conditionTab();
		main(R.id.iv_findCar).performClick();
		idle(100);
		assertEquals("正在定位,请稍后...", toast());
		// LocationHelper is a process-wide singleton: in this JVM its client may still use an earlier test's manager.
		LocationManager lm = (LocationManager) field(field(LocationHelper.getInstance(), "mLocationClient"), "locationManager");
		waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.3974);
		fix.setLatitude(39.9087);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		idle(100);
		main(R.id.iv_findCar).performClick();
		idle(100);
		assertEquals(View.VISIBLE, main(R.id.iv_exit_findCar).getVisibility());
		assertEquals(View.GONE, main(R.id.iv_findCar).getVisibility());
		Matcher m = Pattern.compile("(\\d+)米").matcher(text(R.id.tv_address_length));
		assertTrue(m.matches());
		int metres = Integer.parseInt(m.group(1));
		assertTrue(metres > 900 && metres < 1000);
		RouteOverlay route = (RouteOverlay) map().getOverlays().get(0);
		assertEquals(new Point(11639740, 3990870), route.getRoute().getStart());
		assertEquals(new Point(11640740, 3990420), route.getRoute().getEnd());
		main(R.id.iv_exit_findCar).performClick();
		idle(100);
		assertTrue(map().getOverlays().isEmpty());
		assertEquals(View.GONE, view(R.id.tv_address_length).getVisibility());
		assertEquals(View.VISIBLE, main(R.id.iv_findCar).getVisibility());
	}

	@Test
	public void safeAreaIsAddedAroundTheCar() {
		signIn(true);
		conditionTab();
		String address = text(R.id.tv_address);
		click(R.id.title_condition_safearea);
		page(SafePositionsPage.class);
		idle(500);
		assertEquals("暂无安全区域", toast());
		clickRight();
		page(SafeareaPage.class);
		assertEquals(address, text(R.id.tv_safe_title_address));
		click(R.id.rb_area_range3);
		assertEquals("周边2公里范围", text(R.id.tv_safe_title_r));
		assertEquals(2000 / 1.11f, ((CircleOverlay) map().getOverlays().get(0)).getRadius(), 0.01);
		clickRight();
		page(SafePositionsPage.class);
		idle(1500);
		assertEquals(1, ((ListView) view(R.id.lv_positions)).getChildCount());
		assertEquals(address, ((TextView) row(0).findViewById(R.id.tv_item_positions_address)).getText().toString());
		assertEquals("周边2公里范围", ((TextView) row(0).findViewById(R.id.tv_item_positions_r)).getText().toString());
		assertTrue(checked(row(0), R.id.tb_item_positions));
		click(R.id.titlebar_left);
		page(MainPage.class);
		conditionTab();
		assertEquals("范围内", text(R.id.tv_condition_safearea));
	}

	@Test
	public void safeAreasKeepOneOpenAndCanBeViewedAndDeleted() {
		signIn(true);
		conditionTab();
		click(R.id.title_condition_safearea);
		page(SafePositionsPage.class);
		idle(500);
		for (int rb : new int[] { R.id.rb_area_range3, R.id.rb_area_range1 }) {
			clickRight();
			page(SafeareaPage.class);
			click(rb);
			clickRight();
			page(SafePositionsPage.class);
			idle(1500);
		}
		// newest first, and saving a new fence closes the older ones
		assertEquals("周边100米范围", ((TextView) row(0).findViewById(R.id.tv_item_positions_r)).getText().toString());
		assertTrue(checked(row(0), R.id.tb_item_positions));
		assertFalse(checked(row(1), R.id.tb_item_positions));
		row(1).findViewById(R.id.tb_item_positions).performClick();
		idle(500);
		assertFalse(checked(row(0), R.id.tb_item_positions));
		assertTrue(checked(row(1), R.id.tb_item_positions));
		clickRow(R.id.lv_positions, 1);
		page(SafeareaPage.class);
		assertEquals("周边2公里范围", text(R.id.tv_safe_title_r));
		assertEquals(View.GONE, view(R.id.layout_area_range).getVisibility());
		CircleOverlay circle = (CircleOverlay) map().getOverlays().get(map().getOverlays().size() - 1);
		assertEquals(2000 / 1.11f, circle.getRadius(), 0.01);
		assertEquals(new Point(11640740, 3990420), circle.getPosition());
		click(R.id.titlebar_left);
		page(SafePositionsPage.class);
		ListView lv = view(R.id.lv_positions);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(0), 0, 0);
		LayoutUtils.getPopupWindow().getContentView().findViewById(R.id.btn_tips_ok).performClick();
		idle(500);
		assertEquals("删除成功", toast());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("周边2公里范围", ((TextView) row(0).findViewById(R.id.tv_item_positions_r)).getText().toString());
	}

	@Test
	public void carControlSendsEachCommandAndRefreshesStepByStep() {
		signIn(true);
		conditionTab();
		click(R.id.btn_car_carcontrol);
		page(CarStatePage.class);
		idle(500);
		assertEquals("23516km", text(R.id.tv_totalMileage));
		assertEquals("420km", text(R.id.tv_rechargeMileage));
		assertEquals("2484km", text(R.id.tv_remainMileage));
		assertEquals("30天", text(R.id.tv_remainTime));
		assertTrue(carPicture().contains("state_locked"));
		for (int id : new int[] { R.id.btn_lock, R.id.btn_close_window, R.id.btn_close_skylight, R.id.btn_open_trunk }) {
			click(id);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("执行成功", toast());
		}
		clickRight();
		assertEquals(View.GONE, view(R.id.rela_cover).getVisibility());
		assertEquals("车灯状态更新成功", toast());
		String picture = carPicture();
		for (String s : new String[] { "state_nonlock", "state_window", "state_sunroof", "state_trunk" }) {
			assertTrue(s, picture.contains(s));
		}
	}

	@Test
	public void remindSwitchesAndThresholdAreSavedAndReadBack() {
		signIn(true);
		conditionTab();
		click(R.id.title_condition_remind);
		page(RemindOnoffPage.class);
		idle(500);
		assertEquals("12.0v", text(R.id.tv_remind_onoff_setVoltages));
		assertTrue(checked(R.id.toggle_shake));
		click(R.id.toggle_shake);
		idle(500);
		assertEquals("成功", toast());
		assertFalse(checked(R.id.toggle_shake));
		SeekBar sb = view(R.id.seekbar_remind_onoff);
		drag(sb, 0);
		assertEquals("11.0v", text(R.id.tv_remind_onoff_setVoltages));
		drag(sb, 1);
		assertEquals("15.9v", text(R.id.tv_remind_onoff_setVoltages));
		click(R.id.titlebar_left);
		page(MainPage.class);
		click(R.id.rb_mine);
		idle(500);
		clickRow(R.id.lv_mine_settings, 3);
		page(SettingPage.class);
		clickRow(R.id.lv_settings, 1);
		page(RemindOnoffPage.class);
		idle(500);
		assertEquals("15.9v", text(R.id.tv_remind_onoff_setVoltages));
		assertFalse(checked(R.id.toggle_shake));
		for (int id : new int[] { R.id.toggle_offline, R.id.toggle_ignition, R.id.toggle_low_voltage, R.id.toggle_shut_down,
				R.id.toggle_upkeep, R.id.toggle_gasoline }) {
			assertTrue(checked(id));
		}
	}

	@Test
	public void functionSwitchesSendTheirCommandsAndReadTheListAgain() {
		signIn(true);
		idle(1000);
		click(R.id.rb_mine);
		idle(500);
		clickRow(R.id.lv_mine_settings, 3);
		page(SettingPage.class);
		idle(500);
		assertEquals(View.VISIBLE, ((ListView) view(R.id.lv_settings)).getChildAt(5).findViewById(R.id.rela_item).getVisibility());
		clickRow(R.id.lv_settings, 5);
		page(FunctionalActivationPage.class);
		idle(500);
		int[] toggles = { R.id.toggle_auto_lock, R.id.toggle_window, R.id.toggle_auto_rearview, R.id.toggle_auto_rearview_below };
		boolean[] before = { true, false, true, false };
		for (int i = 0; i < 4; i++) {
			assertEquals(before[i], checked(toggles[i]));
			click(toggles[i]);
			idle(500);
			assertEquals(!before[i], checked(toggles[i]));
		}
	}

	@Test
	public void simulationShowsTheConditionButBlocksTheCarsSettings() {
		page(LoginPage.class);
		click(R.id.tv_go_simulation);
		page(MainPage.class);
		conditionTab();
		assertEquals("12.6V", text(R.id.tv_condition_voltage));
		assertEquals(View.GONE, view(R.id.btn_car_carcontrol).getVisibility());
		assertEquals(View.GONE, main(R.id.iv_findCar).getVisibility());
		String blocked = activity.getString(R.string.simulation_state);
		click(R.id.title_condition_remind);
		assertEquals(blocked, toast());
		assertTrue(page() instanceof MainPage);
		// a new process starts with the add mode; an earlier test in this JVM may have left the view mode
		ConditionController.getInstance().setAreaType(0);
		click(R.id.title_condition_safearea);
		page(SafeareaPage.class);
		clickRight();
		assertEquals(blocked, toast());
		assertTrue(page() instanceof SafeareaPage);
	}
}
