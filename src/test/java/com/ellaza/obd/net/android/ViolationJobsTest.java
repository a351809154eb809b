/*
 * Drives the traffic-violation screens end to end under Robolectric, against ServerReplacement.
 * Each test signs in a fresh user, walks from the mine tab to MyCarPage, takes the Intent that
 * page fires and builds ViolationInfoActivity from it, then works its fragments through view ids.
 * The checks compare three places that must agree: the views, the CarStorageManager list, and the
 * cars ServerReplacement keeps under the user's id. Requests answer asynchronously, so each action
 * is followed by idle or by waitFor on a visible result: the fragment shown, the loading HUD gone,
 * or a toast.
 */
package com.ellaza.obd.net.android;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.host.ServerReplacement;
import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.obd.bean.CarInfoBean;
import com.ellaza.obd.net.android.obd.page.MyCarPage;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.violation.ViolationAddCarPage;
import com.ellaza.obd.net.android.obd.page.violation.ViolationCityPage;
import com.ellaza.obd.net.android.obd.page.violation.ViolationInfoActivity;
import com.ellaza.obd.net.android.obd.page.violation.ViolationInfoPage;
import com.ellaza.obd.net.android.obd.violation.CarStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Traffic violations (ViolationInfoActivity from MyCarPage) against the server replacement: choose the city,
 * add, view and refresh, edit, delete, not logged in; then the city rules, the 10-car limit and the server's refusals.
 * Plates used only here: 京N15002 has two violations in server-violations.json.
 */
public class ViolationJobsTest extends AppTest {

	/**
	 * Static so it keeps counting across the test instances JUnit creates, which gives every
	 * openViolations call its own VIN, phone number and device number.
	 */
	private static int seq;
	/**
	 * The signed-in user's id, the key under which ServerReplacement.cars files the violation
	 * cars.
	 */
	private String userId;
	/**
	 * Kept so closeViolations can take the last built activity through its lifecycle; reopen
	 * replaces it.
	 */
	private ActivityController<ViolationInfoActivity> violations;
	/**
	 * The violation activity that every find, text and shown call looks in; reopen reassigns it.
	 */
	private TitlebarActivity act;

	@Before
	public void noStoredCars() {
		// Every test starts with no stored cars, which the size checks (empty, one car, the
		// ten-car limit) rely on.
		for (CarInfoBean c : CarStorageManager.getInstance().getAllCarList()) {
			CarStorageManager.getInstance().deleteCar(c);
		}
	}

	/** The pages go as on leaving the app (ViolationAddCarPage forgets its picked city on destroy). */
	@After
	public void closeViolations() {
		// Stays null when a test fails before reopen has built the activity.
		if (violations != null) {
			violations.pause().stop().destroy();
		}
	}

	/** A new user with a car file and a device signs in, then 我 → 车辆 → 违章信息. */
	private void openViolations() {
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		// With seq at 3 this gives VIN LSVAU2180N2000003, phone 13800150003 and device 9100000003.
		car.vin = String.format("LSVAU2180N2%06d", ++seq);
		signIn(String.format("1380015%04d", seq), "pw1234", car, String.format("9100%06d", seq));
		// Read after signIn, so the id is the new user's.
		userId = UserCenter.getInstance().getCurrentIdAndType().userId;
		click(R.id.rb_mine);
		row((ListView) view(R.id.lv_mine_settings), 2);
		page(MyCarPage.class);
		// row calls getAdapter().getView, which would fail on a list whose adapter is not set yet.
		waitFor(() -> ((ListView) view(R.id.lv_settings)).getAdapter() != null);
		// Kept separate so a test can finish the activity and come back in the same way.
		reopen();
	}

	/** 违章信息 of MyCarPage, through the Intent it fires. */
	private void reopen() {
		row((ListView) view(R.id.lv_settings), 2);
		// The row click only asks for the activity. Robolectric records the Intent instead of
		// launching it, and getNextStartedActivity takes it off that record, so a second reopen
		// gets the newer Intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViolationInfoActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the same Intent so any extras MyCarPage put in reach the activity; setup runs
		// it through create, start and resume.
		violations = Robolectric.buildActivity(ViolationInfoActivity.class, intent).setup();
		act = violations.get();
		idle(100);
	}

	private void row(ListView lv, int position) {
		// Builds a row view from the adapter rather than taking one of the list's children, so any
		// position can be clicked whether it is laid out or not; the position also serves as the
		// id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle(100);
	}

	private <T extends View> T find(int id) {
		return act.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private Object shown() {
		// The fragment in fragment_container tells which page the activity shows:
		// ViolationAddCarPage, ViolationCityPage or ViolationInfoPage.
		return act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Opens ViolationCityPage from the add page and taps the given rows (province, then city). */
	private ListView pickCity(int... rows) {
		// With no rows given, this only opens the list, as chooseCity needs.
		find(R.id.rl_query_city_violation).performClick();
		idle(100);
		ListView lv = (ListView) ((ViolationCityPage) shown()).getView();
		// The top level has 7 rows once the city data has arrived; waiting for that count keeps
		// the taps from landing on an empty list.
		waitFor(() -> lv.getAdapter().getCount() == 7);
		// After a province row is tapped, the same ListView shows that province's cities. So
		// pickCity(4, 1) taps province row 4 and then its city row 1, while a single tap on rows 0
		// to 3 picks that city at once.
		for (int r : rows) {
			row(lv, r);
		}
		return lv;
	}

	private String rowText(ListView lv, int position) {
		// Reads a freshly built row, so the text is there whether or not the row is on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_item_violation_city)).getText().toString();
	}

	/**
	 * The plate is typed without its province character, which the chosen city supplies. With no
	 * city picked, N15002 becomes the card 京N15002, seven characters in all.
	 */
	private void save(String plate, String engine) {
		((TextView) find(R.id.et_car_number_city)).setText(plate);
		((TextView) find(R.id.et_text_engineNum)).setText(engine);
		find(R.id.tv_violation_addCar_save).performClick();
		idle(100);
	}

	private void addAndShow(String plate, String engine) {
		save(plate, engine);
		// Waits both for the info page and for the loading HUD to close, so the card texts read
		// next come from the finished request.
		waitFor(() -> shown() instanceof ViolationInfoPage && !LayoutUtils.isShowHud());
		idle(100);
	}

	/** The pager's card of a plate. */
	private View card(String plate) {
		// Only pages the ViewPager has built are its children, by default the current one and its
		// neighbours, so a plate far from the current item ends in the AssertionError below.
		ViewGroup pager = find(R.id.viewPager_violation);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			if (plate.equals(((TextView) c.findViewById(R.id.tv_item_viewPager_carNum)).getText().toString())) {
				return c;
			}
		}
		// Fails with the plate named, instead of with a NullPointerException later.
		throw new AssertionError("no card " + plate);
	}

	private String cardText(String plate, int id) {
		return ((TextView) card(plate).findViewById(id)).getText().toString();
	}

	private void editCar(String plate) {
		card(plate).findViewById(R.id.iv_item_viewpager_editCar).performClick();
		idle(100);
	}

	@Test
	public void chooseCity() {
		openViolations();
		// With no stored car, the activity opens on the add page.
		assertTrue(shown() instanceof ViolationAddCarPage);
		ListView lv = pickCity();
		assertEquals("北京", rowText(lv, 0));
		assertEquals("深圳", rowText(lv, 3));
		assertEquals("浙江", rowText(lv, 5));
		// Tapping the province 浙江 replaces the rows with its two cities.
		row(lv, 5);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("宁波", rowText(lv, 1));
		row(lv, 0);
		assertTrue(shown() instanceof ViolationAddCarPage);
		assertEquals("杭州", text(R.id.tv_text_city));
		assertEquals("浙", text(R.id.tv_nickname_city));
		// 杭州's rule asks for the frame number and not the engine number.
		assertEquals(View.VISIBLE, find(R.id.rl_car_frame_violation).getVisibility());
		assertEquals(View.GONE, find(R.id.rl_engine_number_violation).getVisibility());
	}

	@Test
	public void addCarShowsItsViolationsWithTotals() throws Exception {
		openViolations();
		// No city is picked, so the plate becomes 京N15002; the card shows its violation count and
		// totals from server-violations.json: 2, 300 and 3.
		addAndShow("N15002", "E12345");
		assertEquals("2", cardText("京N15002", R.id.tv_item_viewPager_violationNum));
		assertEquals("300", cardText("京N15002", R.id.tv_item_viewPager_totalMoney));
		assertEquals("3", cardText("京N15002", R.id.tv_item_viewPager_totalSore));
		ListView list = find(R.id.listView_violation);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// The server kept the engine number as typed.
		assertEquals("E12345", ServerReplacement.cars(userId).getJSONObject("京N15002").getString("engineno"));
	}

	@Test
	public void storedCarsInThePagerAndRefresh() {
		openViolations();
		addAndShow("N15003", "E12345");
		// 京N15003 has no entry among the server's violations, so the no-info text shows.
		assertEquals(View.VISIBLE, find(R.id.tv_violation_noInfo).getVisibility());
		// The title bar's right icon opens the add page for another car.
		find(R.id.titlebar_right_image).performClick();
		idle(100);
		addAndShow("N15002", "E54321");
		// Finishing and reopening through MyCarPage shows that stored cars make the activity start
		// on the info page, with a card for each car.
		act.finish();
		reopen();
		assertTrue(shown() instanceof ViolationInfoPage);
		assertEquals(2, ((ViewPager) find(R.id.viewPager_violation)).getAdapter().getCount());
		assertEquals("300", cardText("京N15002", R.id.tv_item_viewPager_totalMoney));
		// Clears the toasts shown so far, so the wait below can only see the refresh's toast.
		ShadowToast.reset();
		((ViewPager) find(R.id.viewPager_violation)).setCurrentItem((Integer) card("京N15003").getTag(), false);
		card("京N15003").findViewById(R.id.btn_item_viewPager_refresh).performClick();
		// 暂无违章 is the message that ServerReplacement's query answer carries for a plate without
		// violations.
		waitFor(() -> "暂无违章".equals(toast()));
	}

	@Test
	public void editReplacesThePlate() throws Exception {
		openViolations();
		// Row 1 is 上海, whose rule asks for the last 6 engine digits; hence 123456 and the plate
		// 沪N15005.
		pickCity(1);
		addAndShow("N15005", "123456");
		editCar("沪N15005");
		// the stored car keeps its city and that city's rule
		assertEquals("N15005", text(R.id.et_car_number_city));
		assertEquals("沪", text(R.id.tv_nickname_city));
		assertEquals("请输入发动机号后6位", ((TextView) find(R.id.et_text_engineNum)).getHint().toString());
		// Saving on the edit page with a new plate replaces the car instead of adding one, as the
		// single stored car shows.
		addAndShow("N15006", "123456");
		card("沪N15006");
		List<CarInfoBean> stored = CarStorageManager.getInstance().getAllCarList();
		assertEquals(1, stored.size());
		assertEquals("沪N15006", stored.get(0).getCarLicenceNum());
		assertEquals("上海", ServerReplacement.cars(userId).getJSONObject("沪N15006").getString("city"));
	}

	@Test
	public void deleteRemovesTheCar() {
		openViolations();
		addAndShow("N15007", "E12345");
		find(R.id.titlebar_right_image).performClick();
		idle(100);
		addAndShow("N15017", "E12345");
		editCar("京N15007");
		// Delete asks for confirmation in a popup, and btn_tips_ok confirms it.
		find(R.id.tv_violation_addCar_delete).performClick();
		LayoutUtils.getPopupWindow().getContentView().findViewById(R.id.btn_tips_ok).performClick();
		waitFor(() -> shown() instanceof ViolationInfoPage && !LayoutUtils.isShowHud());
		idle(100);
		assertEquals(1, ((ViewPager) find(R.id.viewPager_violation)).getAdapter().getCount());
		card("京N15017");
		assertEquals(1, CarStorageManager.getInstance().getAllCarList().size());
		assertFalse(ServerReplacement.cars(userId).has("京N15007"));
		// Deleting the last car finishes the activity instead of leaving an empty pager.
		editCar("京N15017");
		find(R.id.tv_violation_addCar_delete).performClick();
		LayoutUtils.getPopupWindow().getContentView().findViewById(R.id.btn_tips_ok).performClick();
		waitFor(() -> act.isFinishing());
		assertTrue(CarStorageManager.getInstance().getAllCarList().isEmpty());
	}

	@Test
	public void editKeepingThePlateSendsTheNewNumbers() throws Exception {
		openViolations();
		addAndShow("N15009", "E12345");
		editCar("京N15009");
		// Same plate with a new engine number: both the server and the stored car take the new
		// number.
		addAndShow("N15009", "E54321");
		assertEquals("E54321", ServerReplacement.cars(userId).getJSONObject("京N15009").getString("engineno"));
		assertEquals("E54321", CarStorageManager.getInstance().getAllCarList().get(0).getEngineno());
	}

	@Test
	public void editToAnotherCitySendsItsNumbers() throws Exception {
		openViolations();
		addAndShow("N15019", "E12345");
		editCar("京N15019");
		pickCity(2); // 重庆 asks the frame number alone
		((TextView) find(R.id.et_text_carFrameNum)).setText("F12345");
		// The city's character changes 京 to 渝, and the server keeps the frame number under the new
		// plate.
		addAndShow("N15019", "E12345");
		assertEquals("F12345", ServerReplacement.cars(userId).getJSONObject("渝N15019").getString("classno"));
	}

	@Test
	public void refreshAnswerGoesToTheQueriedCarsCard() {
		openViolations();
		addAndShow("N15018", "E12345");
		find(R.id.titlebar_right_image).performClick();
		idle(100);
		addAndShow("N15002", "E12345");
		ViewPager pager = find(R.id.viewPager_violation);
		// The query for 京N15002 is sent while its card is the current one.
		pager.setCurrentItem((Integer) card("京N15002").getTag(), false);
		card("京N15002").findViewById(R.id.btn_item_viewPager_refresh).performClick();
		// the user turns to the other car before the answer comes
		pager.setCurrentItem((Integer) card("京N15018").getTag(), false);
		waitFor(() -> !LayoutUtils.isShowHud());
		// The answer goes to the card of the plate queried, not the current one: 京N15018 keeps 0
		// and 京N15002 gets 300, while the list below the pager shows the current car, with no
		// violations.
		assertEquals("0", cardText("京N15018", R.id.tv_item_viewPager_totalMoney));
		assertEquals("300", cardText("京N15002", R.id.tv_item_viewPager_totalMoney));
		assertEquals(View.VISIBLE, find(R.id.tv_violation_noInfo).getVisibility());
		assertEquals(0, ((ListView) find(R.id.listView_violation)).getAdapter().getCount());
	}

	@Test
	public void notLoggedInGoesToLogin() {
		openViolations();
		UserCenter.getInstance().logout(); // the session has ended
		save("N15008", "E12345");
		// The refused save leads to LoginPage and finishes the violation activity, and the car is
		// not kept locally.
		page(LoginPage.class);
		assertTrue(act.isFinishing());
		assertEquals("登录已失效，请重新登录", toast());
		assertTrue(CarStorageManager.getInstance().getAllCarList().isEmpty());
	}

	/** A refused refresh or delete takes its loading dialog down. */
	@Test
	public void refusedRefreshAndDeleteCloseTheDialog() {
		openViolations();
		addAndShow("N15010", "E12345");
		UserCenter.getInstance().logout(); // the session has ended
		// After logout, the refresh ends with the app's own expired-login toast.
		card("京N15010").findViewById(R.id.btn_item_viewPager_refresh).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()) && !LayoutUtils.isShowHud());
		editCar("京N15010");
		find(R.id.tv_violation_addCar_delete).performClick();
		LayoutUtils.getPopupWindow().getContentView().findViewById(R.id.btn_tips_ok).performClick();
		// The delete shows the server's 用户未登录 message instead; the car stays and the add page is
		// still shown.
		waitFor(() -> "用户未登录".equals(toast()) && !LayoutUtils.isShowHud());
		assertTrue(shown() instanceof ViolationAddCarPage);
		assertEquals(1, CarStorageManager.getInstance().getAllCarList().size());
	}

	@Test
	public void cityRulesForEngineAndFrameNumbers() {
		openViolations();
		pickCity(1);
		assertEquals("请输入发动机号后6位", ((TextView) find(R.id.et_text_engineNum)).getHint().toString());
		// With 上海, an empty engine number, a 5-digit one and a 6-character plate are each refused
		// with their own toast.
		save("N15011", "");
		assertEquals("请输入发动机号", toast());
		save("N15011", "12345");
		assertEquals("发动机号应为后6位", toast());
		save("N1501", "123456");
		assertEquals("车牌号输入有误", toast());
		// 重庆 hides the engine field and asks for the frame number, which F1234 is too short for.
		pickCity(2);
		assertEquals(View.GONE, find(R.id.rl_engine_number_violation).getVisibility());
		((TextView) find(R.id.et_text_carFrameNum)).setText("F1234");
		save("N15011", "");
		assertEquals("车架号应为后6位", toast());
		// 深圳 asks for both numbers, and one message names them together.
		pickCity(3);
		save("N15011", "");
		assertEquals("发动机号、车架号输入有误", toast());
		assertTrue(CarStorageManager.getInstance().getAllCarList().isEmpty());
		// None of the tries left N15011 anywhere in what the server keeps.
		assertFalse(ServerReplacement.cars(userId).toString().contains("N15011"));
	}

	@Test
	public void atMostTenCars() {
		openViolations();
		// Plates N15020 to N15029. Only the first car skips the title-bar click, because the add
		// page is already shown then.
		for (int i = 0; i < 10; i++) {
			if (i > 0) {
				find(R.id.titlebar_right_image).performClick();
				idle(100);
			}
			addAndShow("N150" + (20 + i), "E12345");
		}
		// The eleventh request is refused with a toast, and the pager keeps 10 cards.
		find(R.id.titlebar_right_image).performClick();
		idle(100);
		assertEquals("最多只能添加10辆车", toast());
		assertTrue(shown() instanceof ViolationInfoPage);
		assertEquals(10, ((ViewPager) find(R.id.viewPager_violation)).getAdapter().getCount());
	}

	@Test
	public void serverRefusalsKeepTheCarOut() {
		openViolations();
		pickCity(4, 1); // 东莞: closed (1001)
		save("N15012", "E12345");
		// A 1001 refusal keeps the car out of storage and leaves the add page shown.
		waitFor(() -> "该城市暂不支持违章查询".equals(toast()) && !LayoutUtils.isShowHud());
		assertTrue(shown() instanceof ViolationAddCarPage);
		assertTrue(CarStorageManager.getInstance().getAllCarList().isEmpty());
		pickCity(0);
		addAndShow("N15013", "E12345");
		editCar("京N15013");
		// moved to 东莞, the edit is refused too
		ShadowToast.reset();
		pickCity(4, 1);
		save("N15014", "E12345");
		waitFor(() -> "该城市暂不支持违章查询".equals(toast()));
		// The stored car keeps its old plate, and the server never received 粤N15014.
		assertEquals("京N15013", CarStorageManager.getInstance().getAllCarList().get(0).getCarLicenceNum());
		assertFalse(ServerReplacement.cars(userId).has("粤N15014"));
	}

	/** The cookie the server set comes back with the next request (the refresh). */
	@Test
	public void serverCookieComesBack() {
		openViolations();
		addAndShow("N26001", "E12345");
		card("京N26001").findViewById(R.id.btn_item_viewPager_refresh).performClick();
		waitFor(() -> "暂无违章".equals(toast()));
		// The cookie is also the failure message, so a mismatch shows what was sent.
		assertTrue(ServerReplacement.cookie(), ServerReplacement.cookie().startsWith("sid=obd;"));
	}
}
