/*
 * Exercises the fuel cost settings through the UI. Each test signs in a new user whose car file
 * carries a chosen oil grade, price and custom flag. It then walks from the 我 tab through the car
 * file page into the price settings. Assertions cover list rows, check boxes, toasts and the price
 * shown back on the car file page. Helpers use waitFor for rows and prices that arrive
 * asynchronously. Each test uses its own phone number, so the car files it saves do not collide.
 */
package com.ellaza.obd.net.android;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.net.android.obd.page.BindingDevicePage;
import com.ellaza.obd.net.android.obd.page.MyCarPage;
import com.ellaza.obd.net.android.obd.page.carinfo.CarInfoPage;
import com.ellaza.obd.net.android.obd.page.oil.CityListPage;
import com.ellaza.obd.net.android.obd.page.oil.GasoCostSettingPage;
import com.ellaza.obd.net.android.obd.view.LetterIndexerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Fuel cost (CarInfoPage → GasoCostSettingPage, CityListPage) against the server replacement's api2. */
public class FuelCostJobsTest extends AppTest {

	static final String PWD = "abc123";

	/** A car file with VIN and plate made from the phone, in 北京, with the given oil settings. */
	static ObdSetVehicleInfo car(String phone, int oilType, double oilPrice, boolean custom) {
		// For the phone "13916000001" this gives the plate 京A00001, the 17-character VIN
		// LFV2A21K916000001 and the engine number E13916000001.
		return new ObdSetVehicleInfo(null, "10101", "京A" + phone.substring(6), "LFV2A21K" + phone.substring(2), "E" + phone, "北京", null,
				"奥迪", "奥迪A4L", "2.0T 2019款", oilType, oilPrice, custom, null);
	}

	/** A new user whose car (with a bound device) has the given oil settings signs in and lands on MainPage. */
	private void signIn(String phone, int oilType, double oilPrice, boolean custom) {
		// The device serial is "8" plus the phone number, so every user gets a bound device of its
		// own.
		signIn(phone, PWD, car(phone, oilType, oilPrice, custom), "8" + phone);
		idle(1000);
	}

	/** 我 → 我的爱车 → 车辆档案 (showing the stored price). */
	private CarInfoPage openCarInfo() {
		click(R.id.rb_mine);
		ListView mine = view(R.id.lv_mine_settings);
		// Items are clicked by position with a null view: position 2 of the mine list, then
		// position 1 of the car list.
		mine.performItemClick(null, 2, 2);
		ListView myCar = page(MyCarPage.class).getContentView().findViewById(R.id.lv_settings);
		myCar.performItemClick(null, 1, 1);
		CarInfoPage page = page(CarInfoPage.class);
		// The price is filled in asynchronously, and an empty text means the car file has not been
		// shown yet.
		waitFor(() -> ((TextView) view(R.id.tv_oil_price)).getText().length() > 0);
		return page;
	}

	/** CarInfoPage → 油价设置, once the car and the grades of the saved city are shown. */
	private ListView openGasoCost() {
		click(R.id.rela_go_gaso_cost);
		page(GasoCostSettingPage.class);
		ListView grades = view(R.id.list_gasocost);
		// The four grades 92, 95, 98 and 0 all have to be laid out before any row can be read.
		waitFor(() -> grades.getChildCount() == 4);
		return grades;
	}

	private String oilPrice() {
		return ((TextView) view(R.id.tv_oil_price)).getText().toString();
	}

	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	private static boolean checked(ListView grades, int i) {
		return ((CheckBox) grades.getChildAt(i).findViewById(R.id.cb_type)).isChecked();
	}

	@Test
	public void choosingTheCityListsItsPricesAndKeepsIt() {
		signIn("13916000001", 92, 7.21, false);
		openCarInfo();
		openGasoCost();
		assertEquals("北京", ((TextView) view(R.id.tv_city)).getText().toString());
		click(R.id.rela_go_choose_city);
		page(CityListPage.class);
		ListView cities = view(R.id.list_citvlist);
		waitFor(() -> cities.getChildCount() == 6);
		// grouped by letter: the letter shows on the first city of each group only
		String[] names = { "北京", "重庆", "广州", "杭州", "上海", "深圳" }, letters = { "B", "C", "G", "H", "S", null };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], row(cities, i, R.id.tv_city));
			View letter = cities.getChildAt(i).findViewById(R.id.textView_item_firstletter);
			assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, letter.getVisibility());
			if (letters[i] != null) {
				assertEquals(letters[i], ((TextView) letter).getText().toString());
			}
		}
		// touching "S" on the letter index jumps to 上海
		LetterIndexerView index = view(R.id.letterIndexerView);
		// The index has 26 letter cells and S is the 19th, so a y of 18.5/26 of the height touches
		// the middle of its cell.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 18.5f / 26, 0));
		idle(100);
		assertEquals("S", ((TextView) view(R.id.textView_dialog)).getText().toString());
		// Position 4 is 上海, the first city in the S group.
		assertEquals(4, cities.getSelectedItemPosition());

		cities.performItemClick(cities.getChildAt(4), 4, 4);
		page(GasoCostSettingPage.class);
		ListView grades = view(R.id.list_gasocost);
		waitFor(() -> "7.17元".equals(row(grades, 0, R.id.tv_gasocost)));
		assertEquals("上海", ((TextView) view(R.id.tv_city)).getText().toString());
		// the car's grade (92) takes Shanghai's price
		assertTrue(checked(grades, 0));
		click(R.id.titlebar_left);
		page(CarInfoPage.class);
		waitFor(() -> "7.17元/升".equals(oilPrice()));
		// the city stays chosen
		openGasoCost();
		assertEquals("上海", ((TextView) view(R.id.tv_city)).getText().toString());
	}

	@Test
	public void pickingAGradeSavesTypeAndPriceAndReturnsThePrice() {
		signIn("13916000002", 92, 7.21, false);
		openCarInfo();
		ListView grades = openGasoCost();
		String[] types = { "92号", "95号", "98号", "0号" }, prices = { "7.21元", "7.67元", "8.55元", "6.98元" };
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], row(grades, i, R.id.tv_gasotype));
			assertEquals(prices[i], row(grades, i, R.id.tv_gasocost));
			assertEquals(i == 0, checked(grades, i));
		}
		grades.performItemClick(grades.getChildAt(1), 1, 1);
		idle(100);
		// Picking a grade saves it at once, as the toast shows.
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(checked(grades, 1));
		assertFalse(checked(grades, 0));
		click(R.id.titlebar_left);
		page(CarInfoPage.class);
		assertEquals("7.67元/升", oilPrice());
		// the vehicle file keeps the grade: it is checked when the page opens again
		grades = openGasoCost();
		assertTrue(checked(grades, 1));
		assertFalse(checked(grades, 0));
	}

	@Test
	public void customPriceIsSavedAndAnEmptyOrInvalidOneRefused() {
		signIn("13916000003", 92, 7.21, false);
		openCarInfo();
		openGasoCost();
		click(R.id.customcost);
		assertTrue(((CheckBox) view(R.id.cb_type)).isChecked());
		for (String refused : new String[] { "", "." }) {
			type(R.id.et_customcost, refused);
			// Reset before each save, so the toast read afterwards is this click's toast and not
			// an earlier one.
			ShadowToast.reset();
			click(R.id.bt_save);
			assertTrue(refused, ShadowToast.getTextOfLatestToast().startsWith("请填写"));
		}
		// A valid number saves, and the car file page then shows it followed by 元/升.
		type(R.id.et_customcost, "6.5");
		click(R.id.bt_save);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		click(R.id.titlebar_left);
		page(CarInfoPage.class);
		waitFor(() -> "6.5元/升".equals(oilPrice()));
		// the custom price stays custom: no grade takes it over when the page opens again
		ListView grades = openGasoCost();
		waitFor(() -> "6.5".equals(((TextView) view(R.id.et_customcost)).getText().toString()));
		assertTrue(((CheckBox) view(R.id.cb_type)).isChecked());
		for (int i = 0; i < 4; i++) {
			// No grade row is checked while the custom price is selected.
			assertFalse(checked(grades, i));
		}
	}

	@Test
	public void withoutADeviceTheGradesShowAndBackReturns() {
		signIn("13916000006", PWD, car("13916000006", 92, 7.21, false), null);
		idle(1000);
		// With no serial, sign-in lands on the binding page, and simulation moves past it.
		page(BindingDevicePage.class);
		click(R.id.tv_simulation);
		idle(1000);
		click(R.id.rb_mine);
		((ListView) view(R.id.lv_mine_settings)).performItemClick(null, 2, 2);
		((ListView) page(MyCarPage.class).getContentView().findViewById(R.id.lv_settings)).performItemClick(null, 1, 1);
		page(CarInfoPage.class);
		ListView grades = openGasoCost();
		grades.performItemClick(grades.getChildAt(1), 1, 1);
		// With no car file available, picking a grade only shows this toast.
		assertEquals("未获取到车辆档案", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		page(CarInfoPage.class);
	}

	@Test
	public void signingInRepricesTheCarsGradeFromTheServer() {
		signIn("13916000004", 95, 1.0, false);
		openCarInfo();
		// The car was saved at 1.0 for grade 95, yet it shows 7.67, the 95 price from the grade
		// list.
		waitFor(() -> "7.67元/升".equals(oilPrice()));
	}

	@Test
	public void signingInTurnsAGradeTheServerLacksIntoACustomPrice() {
		signIn("13916000005", 91, 7.0, false);
		openCarInfo();
		openGasoCost();
		// Grade 91 is not among the listed grades 92, 95, 98 and 0, so the saved 7.0 appears as a
		// checked custom price.
		waitFor(() -> ((CheckBox) view(R.id.cb_type)).isChecked());
		assertEquals("7.0", ((TextView) view(R.id.et_customcost)).getText().toString());
	}
}
