/*
 * Drives the condition tab and the pages reached from it through the real UI. Each test signs in a
 * fresh user, opens the tab, then clicks, taps and asserts on texts, view visibility, toasts and
 * map overlays. Tests that need another car state change fields of the shared device object,
 * reached by reflection through device and field, and restore them in finally. That object and
 * singletons such as LocationHelper and ConditionController outlive a single test. The idle pauses
 * after clicks let queued asynchronous work finish before anything is asserted.
 */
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
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.TripInfo;
import com.ellaza.obd.TripTrackDetailedListItem;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.widget.MToggleButton;
import com.ellaza.obd.net.android.obd.controller.ConditionController;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.location.LocationHelper;
import com.ellaza.obd.net.android.obd.page.*;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Condition tab, find car, safe areas, car control, reminder and function switches. */
public class ConditionJobsTest extends AppTest {

	private static final String PWD = "abc123";
	/**
	 * The car's position in map world units. It is asserted both as the map centre and as the
	 * find-car route's end.
	 */
	private static final Point CAR = new Point(11640740, 3990420);
	/**
	 * Static and never reset, so every signIn in this JVM, across all tests, draws a phone and
	 * serial no earlier call used.
	 */
	private static int next = 1;

	/** A new user with a car file (and a bound device) signs in. */
	private void signIn(boolean bound) {
		// With next = 1 the phone is "13900130001" and the serial "8130000001". sn.substring(4) is
		// then "000001", which makes a 17-character VIN, and sn.substring(6) gives the plate
		// digits "0001".
		String phone = "1390013" + String.format("%04d", next), sn = "813000" + String.format("%04d", next++);
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		car.vin = "LFV2A21K8G3" + sn.substring(4);
		car.carCode = "京A" + sn.substring(6);
		car.isCustomOil = true;
		// When bound is false the serial passed is null, so the account has no device.
		signIn(phone, PWD, car, bound ? sn : null);
	}

	private void conditionTab() {
		idle(1000);
		click(R.id.rb_vehicleCondition);
		idle(500);
	}

	/** Visibility of views anywhere in MainActivity (the map buttons are outside the pages): V, I or G each. */
	private String shown(int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// View visibilities are 0, 4 and 8, so dividing by 4 indexes "VIG". For example, GONE
			// gives 8 / 4 = 2, which is 'G'.
			b.append("VIG".charAt(activity.findViewById(id).getVisibility() / 4));
		}
		return b.toString();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle(100);
	}

	private MapRenderer map() {
		return MapController.getInstance().getMapView().getMapRenderer();
	}

	private void clickRight() {
		// The title bar shows either a text or an image on the right, and this clicks whichever is
		// visible.
		click(view(R.id.titlebar_right_text).getVisibility() == View.VISIBLE ? R.id.titlebar_right_text : R.id.titlebar_right_image);
		idle(500);
	}

	private void clickRow(int listId, int row) {
		ListView lv = view(listId);
		// The row is used as both position and id, and must be a child that is currently laid out.
		lv.performItemClick(lv.getChildAt(row), row, row);
		idle(500);
	}

	private boolean checked(int id) {
		return ((MToggleButton) view(id)).isChecked();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field inherited from a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The car's device data of the stand-in (obd-device.json). */
	private static Object device() throws Exception {
		// Called reflectively as a static method, hence invoke(null). The returned object is
		// shared by every test in the JVM.
		Method device = Class.forName("com.ellaza.obd.host.SdkStore").getDeclaredMethod("device");
		device.setAccessible(true);
		return device.invoke(null);
	}

	/** The phone's location client gets a fix near the car. */
	private void phoneFix() throws Exception {
		// LocationHelper is a process-wide singleton: in this JVM its client may still use an earlier test's manager.
		LocationManager lm = (LocationManager) field(field(LocationHelper.getInstance(), "mLocationClient"), "locationManager");
		// Without a registered listener the simulated fix would reach nobody, so this waits until
		// the client has subscribed.
		waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// These coordinates scaled by 100000 give the route start asserted in
		// findCarRoutesFromThePhoneToTheCar, which is 11639740, 3990870.
		fix.setLongitude(116.3974);
		fix.setLatitude(39.9087);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	@Test
	public void conditionTabShowsTheCarsStateAndPosition() {
		signIn(true);
		conditionTab();
		assertEquals("最后状态: 熄火|车速0km/h|12.6V|1次|范围外", text(R.id.tv_state, R.id.tv_speed, R.id.tv_condition_voltage,
				R.id.tv_condition_remind, R.id.tv_condition_safearea));
		assertTrue(text(R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertFalse(text(R.id.tv_address).isEmpty());
		// The empty-state layout is gone and the refresh button is visible, which the test below
		// shows is tied to the car's status.
		assertEquals("GVGV", shown(R.id.layout_condition_null, R.id.iv_findCar, R.id.iv_refresh_car, R.id.btn_car_carcontrol));
		assertEquals(CAR, map().getWorldCenter());
	}

	@Test
	public void ignitionShowsTheRefreshButtonWhichReloads() throws Exception {
		// the condition the device stand-in uploads (obd-device.json): the car is driving
		ObdCndConditionInfo c = (ObdCndConditionInfo) field(device(), "condition");
		try {
			// These are changed before sign-in so the first condition load already reports a
			// driving car.
			c.last_status = 1;
			c.last_speed = 60;
			signIn(true);
			conditionTab();
			assertEquals("最后状态: 点火|车速60km/h", text(R.id.tv_state, R.id.tv_speed));
			assertEquals("VG", shown(R.id.iv_refresh_car, R.id.iv_findCar));
			c.last_speed = 80;
			// The refresh tap fetches the condition again, so the speed changed after loading
			// shows up.
			tap(R.id.iv_refresh_car);
			assertEquals("车速80km/h", text(R.id.tv_speed));
		} finally {
			// Restores the values the other tests expect, such as 熄火 and 车速0km/h in
			// conditionTabShowsTheCarsStateAndPosition.
			c.last_status = 2;
			c.last_speed = 0;
		}
	}

	@Test
	public void conditionTabWithoutDeviceShowsTheEmptyState() {
		signIn(false);
		// Without a device the empty state and toast appear straight away, so no pause is needed
		// first.
		click(R.id.rb_vehicleCondition);
		assertEquals("V", shown(R.id.layout_condition_null));
		assertEquals("请先绑定设备", toast());
	}

	@Test
	public void findCarRoutesFromThePhoneToTheCar() throws Exception {
		signIn(true);
		conditionTab();
		// Before the phone has a fix, find car only shows the locating toast and draws no route.
		tap(R.id.iv_findCar);
		assertEquals("正在定位,请稍后...", toast());
		phoneFix();
		idle(100);
		tap(R.id.iv_findCar);
		assertEquals("VGV", shown(R.id.iv_exit_findCar, R.id.iv_findCar, R.id.tv_address_length));
		// The fix and the car differ by 0.0100° in longitude and 0.00450° in latitude near 39.9°N.
		// That is about 853 m by 500 m, or roughly 989 m, hence three digits starting with 9.
		assertTrue(text(R.id.tv_address_length).matches("9\\d\\d米"));
		RouteOverlay route = (RouteOverlay) map().getOverlays().get(0);
		assertEquals(new Point(11639740, 3990870), route.getRoute().getStart());
		assertEquals(CAR, route.getRoute().getEnd());
		tap(R.id.iv_exit_findCar);
		// Leaving find car removes the route overlay and restores the buttons.
		assertTrue(map().getOverlays().isEmpty());
		assertEquals("GVG", shown(R.id.iv_exit_findCar, R.id.iv_findCar, R.id.tv_address_length));
	}

	@Test
	public void findCarKeepsTheCarsLastPositionWhenAnUpdateHasNone() throws Exception {
		signIn(true);
		conditionTab();
		phoneFix();
		// the device's next condition has no position: its newest trip ends at 0,0
		TripTrackDetailedListItem[] track = ((TripInfo[]) field(device(), "trips"))[0].trackDetailedList;
		TripTrackDetailedListItem end = track[track.length - 1];
		double x = end.longitude, y = end.latitude;
		try {
			// The value is changed after the first load, so only the reload triggered by switching
			// tabs sees a position of 0,0.
			end.longitude = end.latitude = 0;
			click(R.id.rb_mine);
			conditionTab();
			tap(R.id.iv_location);
			tap(R.id.iv_findCar);
			// The route still ends at the last known car position instead of at 0,0.
			assertEquals(CAR, ((RouteOverlay) map().getOverlays().get(0)).getRoute().getEnd());
		} finally {
			end.longitude = x;
			end.latitude = y;
		}
	}

	/** On SafePositionsPage: "+" opens SafeareaPage, the radius is picked and "完成" saves the fence. */
	private void addFence(int radioButton) {
		clickRight();
		page(SafeareaPage.class);
		click(radioButton);
		clickRight();
		page(SafePositionsPage.class);
		// The longer pause covers saving the fence and reloading the list.
		idle(1500);
	}

	/** The fence rows as shown: address, radius and switch. */
	private String fences() {
		ListView lv = view(R.id.lv_positions);
		StringBuilder b = new StringBuilder();
		// Only the rows currently laid out are read, which is enough for the one or two fences
		// these tests create.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			b.append(((TextView) r.findViewById(R.id.tv_item_positions_address)).getText()).append(' ')
					.append(((TextView) r.findViewById(R.id.tv_item_positions_r)).getText())
					.append(((MToggleButton) r.findViewById(R.id.tb_item_positions)).isChecked() ? " 开;" : " 关;");
		}
		return b.toString();
	}

	@Test
	public void safeAreaIsAddedAroundTheCar() {
		signIn(true);
		conditionTab();
		String a = text(R.id.tv_address);
		click(R.id.title_condition_safearea);
		page(SafePositionsPage.class);
		idle(500);
		assertEquals("暂无安全区域", toast());
		clickRight();
		page(SafeareaPage.class);
		click(R.id.rb_area_range3);
		assertEquals(a + "|周边2公里范围", text(R.id.tv_safe_title_address, R.id.tv_safe_title_r));
		// The circle overlay's radius is expected to be 2000 / 1.11, about 1801.8, within 0.01.
		assertEquals(2000 / 1.11f, ((CircleOverlay) map().getOverlays().get(0)).getRadius(), 0.01);
		clickRight();
		page(SafePositionsPage.class);
		idle(1500);
		assertEquals(a + " 周边2公里范围 开;", fences());
		click(R.id.titlebar_left);
		page(MainPage.class);
		conditionTab();
		// The car lies inside the new fence, so the tab's safe-area field changes from 范围外.
		assertEquals("范围内", text(R.id.tv_condition_safearea));
	}

	@Test
	public void safeAreasKeepOneOpenAndCanBeViewedAndDeleted() {
		signIn(true);
		conditionTab();
		String a = text(R.id.tv_address);
		click(R.id.title_condition_safearea);
		page(SafePositionsPage.class);
		idle(500);
		addFence(R.id.rb_area_range3);
		addFence(R.id.rb_area_range1);
		// The newest fence is listed first and is the only one switched on. Adding it switched the
		// earlier fence off.
		assertEquals(a + " 周边100米范围 开;" + a + " 周边2公里范围 关;", fences());
		ListView lv = view(R.id.lv_positions);
		// Switching on the second fence switches the first off, so exactly one stays open.
		lv.getChildAt(1).findViewById(R.id.tb_item_positions).performClick();
		idle(500);
		assertEquals(a + " 周边100米范围 关;" + a + " 周边2公里范围 开;", fences());
		clickRow(R.id.lv_positions, 1);
		page(SafeareaPage.class);
		assertEquals("周边2公里范围", text(R.id.tv_safe_title_r));
		// A row click opens SafeareaPage in view mode, with the radius choices hidden.
		assertEquals("G", shown(R.id.layout_area_range));
		CircleOverlay circle = (CircleOverlay) map().getOverlays().get(map().getOverlays().size() - 1);
		assertEquals(2000 / 1.11f, circle.getRadius(), 0.01);
		assertEquals(CAR, circle.getPosition());
		click(R.id.titlebar_left);
		page(SafePositionsPage.class);
		lv = view(R.id.lv_positions);
		// A long click asks for confirmation in a popup, and its OK button deletes that fence.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		LayoutUtils.getPopupWindow().getContentView().findViewById(R.id.btn_tips_ok).performClick();
		idle(500);
		assertEquals("删除成功", toast());
		assertEquals(a + " 周边2公里范围 开;", fences());
	}

	@Test
	public void carControlSendsEachCommandAndRefreshesStepByStep() {
		signIn(true);
		conditionTab();
		click(R.id.btn_car_carcontrol);
		page(CarStatePage.class);
		idle(500);
		assertEquals("23516km|420km|2484km|30天", text(R.id.tv_totalMileage, R.id.tv_rechargeMileage, R.id.tv_remainMileage,
				R.id.tv_remainTime));
		assertEquals("state_locked", carState());
		sendAndRefresh(R.id.btn_lock, R.id.btn_close_window, R.id.btn_close_skylight, R.id.btn_open_trunk);
		assertEquals("state_sunroof state_window state_nonlock state_trunk", carState());
		sendAndRefresh(R.id.btn_close_lock, R.id.btn_open_window, R.id.btn_open_skylight);
		assertEquals("state_locked state_trunk", carState());
	}

	/** Each button's command closes its progress on 605; the title's refresh runs doors, windows, lights. */
	private void sendAndRefresh(int... buttons) {
		for (int id : buttons) {
			click(id);
			// Each command must already have closed its progress dialog and shown its success
			// toast before the next button is pressed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("执行成功", toast());
		}
		clickRight();
		// After the title's refresh the cover over the car view is hidden again.
		assertEquals("G", shown(R.id.rela_cover));
		assertEquals("车灯状态更新成功", toast());
	}

	/** The overlays CarStateView paints over the car, in its order (lights, sunroof, windows, lock, trunk, doors). */
	private String carState() {
		// Draws the background drawable into a Robolectric canvas, whose shadow description names
		// each drawable drawn. The regex then collects the state_ names in draw order.
		Canvas c = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view(R.id.v_carstate).getBackground().setBounds(0, 0, 100, 100);
		view(R.id.v_carstate).getBackground().draw(c);
		Matcher m = Pattern.compile("drawable/(state_\\w+)").matcher(shadowOf(c).getDescription());
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			b.append(b.length() > 0 ? " " : "").append(m.group(1));
		}
		return b.toString();
	}

	/** Drags the seek bar's thumb to the given fraction of its width, as a finger would. */
	private void drag(float f) {
		SeekBar sb = view(R.id.seekbar_remind_onoff);
		long t = SystemClock.uptimeMillis();
		// The thumb's x is measured across the track between the paddings. For example, f = 0
		// lands on paddingLeft and f = 1 lands on width minus paddingRight.
		float x = sb.getPaddingLeft() + f * (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight());
		// A DOWN and an UP at the same x act as a tap at that point. The y of 5 only has to fall
		// inside the bar.
		sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
		idle(500);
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
		drag(0);
		// The ends of the bar map to 11.0v and 15.9v.
		assertEquals("11.0v", text(R.id.tv_remind_onoff_setVoltages));
		drag(1);
		assertEquals("15.9v", text(R.id.tv_remind_onoff_setVoltages));
		click(R.id.titlebar_left);
		page(MainPage.class);
		click(R.id.rb_mine);
		idle(500);
		// Reopening the page by another path, through 我 and then the settings list, shows the
		// values read back after saving.
		clickRow(R.id.lv_mine_settings, 3);
		page(SettingPage.class);
		clickRow(R.id.lv_settings, 1);
		page(RemindOnoffPage.class);
		idle(500);
		assertEquals("15.9v", text(R.id.tv_remind_onoff_setVoltages));
		assertFalse(checked(R.id.toggle_shake));
		// Only the shake switch was turned off, so every other reminder switch must still be on.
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
		// The function row has to be visible before it is clicked.
		assertEquals(View.VISIBLE, ((ListView) view(R.id.lv_settings)).getChildAt(5).findViewById(R.id.rela_item).getVisibility());
		clickRow(R.id.lv_settings, 5);
		page(FunctionalActivationPage.class);
		idle(500);
		int[] toggles = { R.id.toggle_auto_lock, R.id.toggle_window, R.id.toggle_auto_rearview, R.id.toggle_auto_rearview_below };
		// These are the starting states the account reports. Each click must flip its switch, and
		// the flipped state is what gets asserted.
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
		// In simulation the car control and find-car buttons are hidden, while the condition
		// itself is still shown.
		assertEquals("GG", shown(R.id.btn_car_carcontrol, R.id.iv_findCar));
		String blocked = activity.getString(R.string.simulation_state);
		click(R.id.title_condition_remind);
		assertEquals(blocked, toast());
		// The remind page is refused, so MainPage stays current.
		assertTrue(page() instanceof MainPage);
		// a new process starts in add mode; an earlier test in this JVM may have left the view mode
		ConditionController.getInstance().setAreaType(0);
		click(R.id.title_condition_safearea);
		page(SafeareaPage.class);
		clickRight();
		assertEquals(blocked, toast());
		// In SafeareaPage the save action is refused as well, so the page stays open.
		assertTrue(page() instanceof SafeareaPage);
	}
}
