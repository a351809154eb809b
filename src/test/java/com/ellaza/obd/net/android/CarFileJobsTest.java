/*
 * UI tests for the car file flows. Each test makes a fresh user, either through the register and
 * activate pages (signUp) or the base class's signIn. Flows that leave the page framework start
 * real child activities (car type picker, VIN input). follow builds such a child from the intent
 * MainActivity sent, and back returns its result to MainActivity, which is resumed. The tests read
 * the SDK's JSON store on disk to confirm what was saved, and use the shared serial counter so
 * phone numbers and sns do not repeat across tests or runs.
 */
package com.ellaza.obd.net.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.obd.camera.CameraManager;
import com.ellaza.obd.net.android.obd.page.*;
import com.ellaza.obd.net.android.obd.page.carinfo.*;
import com.ellaza.obd.net.android.obd.page.carinfo.model.CarBrandViewModel;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.ellaza.obd.net.android.obd.view.LetterIndexerView;
import com.ellaza.obd.net.android.obd.widget.VinEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First car setup, car type, VIN, plate, engine number, bind, scan, device information, vehicle file. */
public class CarFileJobsTest extends AppTest {

	/**
	 * A valid 17-character VIN. The illegal-VIN test changes one character of it.
	 */
	private static final String VIN = "LSVAB2BM3JN012345";
	/**
	 * Seeded from the clock and bumped on every use. Example: a time in ms ending in 123456 gives
	 * serial 123456; the first signUp then uses phone "13900123457". New numbers are needed
	 * because the store on disk keeps accounts from earlier runs.
	 */
	private static long serial = System.currentTimeMillis() % 1000000;
	private String phone;
	/**
	 * The intent of the child activity most recently followed. back passes it to receiveResult, so
	 * MainActivity gets the result of the request it made.
	 */
	private Intent started;

	/** Registers and activates a new phone number with the "SMS" code of the log; ends on AddCarInfoPage. */
	private void signUp() {
		phone = "139" + String.format("%08d", ++serial);
		page(LoginPage.class);
		click(R.id.tv_register);
		page(RegisterPage.class);
		type(R.id.register_phone, phone);
		type(R.id.register_password, "pw1234");
		click(R.id.bt_register_activate);
		page(ActivatePage.class);
		type(R.id.register_code, sms(phone));
		click(R.id.bt_activate);
		page(AddCarInfoPage.class);
	}

	/** Opens the activity the app just started, MainActivity paused behind it. */
	private Activity follow(Class<? extends Activity> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be followed once.
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// MainActivity is paused while the child is in front, as on a device. back() resumes it.
		controller.pause();
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** Hands the finished activity's result to MainActivity, which resumes. */
	private void back(Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(activity).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controller.resume();
		idle(200);
	}

	private static void clickRow(AdapterView<?> list, int position) {
		// Item click with a null view: the listener gets the position and adapter id, but no row
		// view.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** In the ChooseCarTypeActivity just started: the brand, then a series (group), then its model. */
	private Activity chooseCarType(int brand, int series, int model) {
		Activity a = follow(ChooseCarTypeActivity.class);
		ListView brands = a.findViewById(R.id.lv_brand_level1);
		// The brand list fills asynchronously, so the first click waits for rows.
		waitFor(() -> brands.getCount() > 0);
		clickRow(brands, brand);
		ExpandableListView elv = a.findViewById(R.id.elv_brand_level2);
		waitFor(() -> elv.getExpandableListAdapter() != null);
		// Clicking the group at flat position `series` expands it. Its children then sit at flat
		// positions series+1 onward, so model m is at series+1+m. Example: series 0, model 0 gives
		// flat position 1. This holds only while the groups above are collapsed.
		clickRow(elv, series);
		// Children of the group also arrive asynchronously after the expand.
		waitFor(() -> elv.getExpandableListAdapter().getChildrenCount(series) > 0);
		clickRow(elv, series + 1 + model);
		return a;
	}

	/** Types into the VIN page's field and submits. */
	private void submitVin(Activity a, String vin) {
		((VinEditText) a.findViewById(R.id.vinedittext1)).getEditText().setText(vin);
		a.findViewById(R.id.bt_submit).performClick();
		idle(200);
	}

	/** On AddCarInfoPage: 本田 飞度 1.5L 2014款, the VIN, the plate; ends on BindingDevicePage. */
	private void addCar(String plate) {
		click(R.id.edittext_car_type);
		// Brand row 1, first series, first model. The first test checks that this is the car named
		// in this method's comment, stored with carGenerationId 20101.
		back(chooseCarType(1, 0, 0));
		// After a car type is picked, the app starts InputVin2Activity.
		Activity vin = follow(InputVin2Activity.class);
		submitVin(vin, VIN);
		back(vin);
		click(R.id.txt_edit_number_head);
		pickProvince(plate.substring(0, 1));
		// The rest of the plate is typed in lower case. The first test expects the stored carCode
		// in upper case.
		type(R.id.txt_edit_number, plate.substring(1).toLowerCase());
		click(R.id.bt_finish_register);
		page(BindingDevicePage.class);
	}

	private void pickProvince(String head) {
		AdapterView<?> grid = view(R.id.province_list);
		assertEquals(View.VISIBLE, view(R.id.rela_provinces_list).getVisibility());
		for (int i = 0; i < grid.getCount(); i++) {
			// Clicks every row equal to the head, with no early break; the assertions below then
			// check the result.
			if (grid.getItemAtPosition(i).equals(head)) {
				clickRow(grid, i);
			}
		}
		// Picking a province must fill the head field and hide the province grid again.
		assertEquals(head, text(R.id.txt_edit_number_head));
		assertEquals(View.GONE, view(R.id.rela_provinces_list).getVisibility());
	}

	private void bind(String sn) {
		type(R.id.et_fill_in_sn, sn);
		click(R.id.bt_bind_sn);
		page(BindingDeviceInfoPage.class);
	}

	/** A new user with the car 京A12345 and the device sn bound, on MainPage. */
	private void readyUser(String sn) {
		signUp();
		addCar("京A12345");
		bind(sn);
		// Back on BindingDeviceInfoPage after a first setup leads to MainPage (see
		// typedSnBindsTheDevice).
		activity.onBackPressed();
		page(MainPage.class);
		idle(500);
	}

	/** MainPage → 我 → row 2 → MyCarPage, once its rows are there. */
	private ListView myCar() {
		click(R.id.rb_mine);
		// Row 2 of the 我 tab's settings list opens MyCarPage.
		clickRow(view(R.id.lv_mine_settings), 2);
		page(MyCarPage.class);
		ListView rows = view(R.id.lv_settings);
		// The MyCarPage adapter is set only after the page has loaded its data.
		waitFor(() -> rows.getAdapter() != null);
		return rows;
	}

	private void carInfo() {
		clickRow(myCar(), 1);
		page(CarInfoPage.class);
		// A non-empty plate shows that CarInfoPage has received the vehicle file.
		waitFor(() -> text(R.id.tv_car_number).length() > 0);
	}

	/** What the SDK stand-in keeps for the current user. */
	private JSONObject stored() throws Exception {
		// The SDK's store file sits in the app's data directory (the parent of files/). Accounts
		// are keyed by phone, so phone must already be set by signUp or unboundUser.
		File f = new File(activity.getFilesDir().getParentFile(), "obd_sdk_store.json");
		return new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8")).getJSONObject("accounts").getJSONObject(phone);
	}

	/** A new user with a car but no device takes the bind page's 模拟体验 and lands on MainPage. */
	private void unboundUser() {
		phone = "139" + String.format("%08d", ++serial);
		// Passing a car and a null sn gives a car file with no device bound. After login the app
		// then routes to BindingDevicePage, as checked below.
		signIn(phone, "pw1234", FuelCostJobsTest.car(phone, 92, 7.21, false), null);
		idle(1000);
		page(BindingDevicePage.class);
		click(R.id.tv_simulation);
		page(MainPage.class);
		idle(1000);
	}

	private static String sn() {
		// Gives 12 characters: "8001" plus the 8-digit serial, e.g. "800100123458".
		return "8001" + String.format("%08d", ++serial);
	}

	@Test
	public void firstCarSetupSavesTypeVinAndPlateThenOpensBinding() throws Exception {
		signUp();
		// Back on AddCarInfoPage during the first setup does not leave the page.
		activity.onBackPressed();
		assertTrue(page() instanceof AddCarInfoPage);
		addCar("京A12345");
		JSONObject car = stored().getJSONObject("vehicle");
		// Brand, model, generation and carGenerationId are joined with spaces so that one
		// assertion checks all four fields.
		assertEquals("本田 飞度 1.5L 2014款 20101", car.getString("firstBrand") + " " + car.getString("carModel") + " "
				+ car.getString("generation") + " " + car.getString("carGenerationId"));
		assertEquals(VIN, car.getString("vin"));
		assertEquals("京A12345", car.getString("carCode"));
	}

	@Test
	public void carTypePickerListsBrandsByLetterThenSeriesThenModel() {
		signUp();
		click(R.id.edittext_car_type);
		Activity a = follow(ChooseCarTypeActivity.class);
		ListView brands = a.findViewById(R.id.lv_brand_level1);
		// Exactly four brands are expected, sorted by letter.
		waitFor(() -> brands.getCount() == 4);
		// null marks a row whose letter header is gone. The indexer lists only A, B and D, and row
		// 2 (比亚迪) comes after row 1's B, so it gets no header of its own.
		String[] letters = { "A", "B", null, "D" };
		for (int i = 0; i < 4; i++) {
			// getView with a null convertView inflates a fresh row, so the header visibility read
			// here is what the adapter sets.
			TextView letter = brands.getAdapter().getView(i, null, brands).findViewById(R.id.tv_brand_letter);
			assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, letter.getVisibility());
			assertTrue(letters[i] == null || letters[i].equals(letter.getText().toString()));
		}
		assertEquals("比亚迪", ((CarBrandViewModel) brands.getItemAtPosition(2)).getName());
		assertArrayEquals(new String[] { "A", "B", "D" }, ((LetterIndexerView) a.findViewById(R.id.letter_indexer)).arrLetters);
		clickRow(brands, 1);
		ExpandableListView elv = a.findViewById(R.id.elv_brand_level2);
		// The brand in row 1 has two series groups.
		waitFor(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == 2);
		// back first closes the series list; the picker stays
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.ll_brand_level2).getVisibility());
		assertFalse(a.isFinishing());
		// the second back closes the picker with nothing picked
		a.onBackPressed();
		back(a);
		// With nothing picked, no VIN page is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(R.id.edittext_car_type);
		back(chooseCarType(2, 0, 0));
		assertEquals("比亚迪 秦 1.5L 2017款", text(R.id.edittext_car_type));
		Activity vin = follow(InputVin2Activity.class);
		assertEquals("比亚迪 秦 1.5L 2017款", ((TextView) vin.findViewById(R.id.textview_car_type)).getText().toString());
	}

	@Test
	public void firstCarSetupRefusesMissingTypeIllegalVinOrMissingPlate() {
		signUp();
		click(R.id.bt_finish_register);
		assertEquals("请选择车型", toast());
		click(R.id.edittext_car_type);
		back(chooseCarType(3, 0, 1));
		Activity vin = follow(InputVin2Activity.class);
		// VIN with the letter O where VIN has the digit 0. Both the latest toast and the
		// forbidden-character toast are expected, and the page must stay open.
		submitVin(vin, "LSVAB2BM3JNO12345");
		assertEquals("车架号应为17位", toast());
		assertTrue(ShadowToast.showedToast("车架号不能包含字符：O"));
		assertFalse(vin.isFinishing());
		submitVin(vin, VIN);
		back(vin);
		// Brand row 3, first series, second model.
		assertEquals("大众 朗逸 1.5L 2019款", text(R.id.edittext_car_type));
		click(R.id.bt_finish_register);
		assertEquals("请填写车牌号", toast());
		assertTrue(page() instanceof AddCarInfoPage);
	}

	@Test
	public void backspaceAtAVinGroupSpaceDeletesTheCharacterBeforeIt() {
		signUp();
		click(R.id.edittext_car_type);
		back(chooseCarType(1, 0, 0));
		EditText vin = ((VinEditText) follow(InputVin2Activity.class).findViewById(R.id.vinedittext1)).getEditText();
		vin.setText("LSVAB2BM");
		// Cursor at 4, right after the first group space: the expected result shows "LSV AB2BM"
		// losing its 'V', regrouped as "LSA B2BM" with the cursor after 'S'.
		vin.setSelection(4);
		vin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("LSA B2BM|2", vin.getText() + "|" + vin.getSelectionStart());
	}

	@Test
	public void vinFromVehicleFileIsCheckedAndSaved() throws Exception {
		readyUser(sn());
		carInfo();
		click(R.id.go_choose_car);
		// This car already has a vehicle file, so the app opens InputVinActivity here, not the
		// InputVin2Activity used in the first setup.
		back(chooseCarType(0, 1, 0));
		Activity vin = follow(InputVinActivity.class);
		// A 6-character VIN and an empty one are each refused with their own toast before a valid
		// VIN is accepted.
		submitVin(vin, "LSVAB2");
		assertEquals("车架号应为17位", toast());
		submitVin(vin, "");
		assertEquals("请输入车架号", toast());
		submitVin(vin, "WAUZZZ8K9BA123456");
		back(vin);
		// The car row shows the brand and series joined without spaces, followed by the model.
		waitFor(() -> text(R.id.tv_car).equals("奥迪奥迪Q5L2.0T 2021款"));
		assertEquals("WAUZZZ8K9BA123456", stored().getJSONObject("vehicle").getString("vin"));
	}

	@Test
	public void plateIsPrefilledCheckedAndSaved() throws Exception {
		readyUser(sn());
		carInfo();
		click(R.id.go_fill_in_car_number);
		page(FillInCarNumberPage.class);
		idle(200);
		// The saved plate 京A12345 is split into its province head and the rest.
		assertEquals("京", text(R.id.txt_edit_number_head));
		assertEquals("A12345", text(R.id.txt_edit_number));
		click(R.id.tv_chose);
		pickProvince("沪");
		// "b1" is too short to pass; "b54321" is then saved in upper case as 沪B54321.
		type(R.id.txt_edit_number, "b1");
		click(R.id.bt_save);
		assertEquals("请填写正确的车牌号", toast());
		type(R.id.txt_edit_number, "b54321");
		click(R.id.bt_save);
		page(CarInfoPage.class);
		assertEquals("沪B54321", text(R.id.tv_car_number));
		assertEquals("沪B54321", stored().getJSONObject("vehicle").getString("carCode"));
	}

	@Test
	public void engineNumberIsRequiredAndSaved() throws Exception {
		readyUser(sn());
		carInfo();
		click(R.id.rela_go_fill_in_engine_number);
		page(FillInEngineNumberPage.class);
		click(R.id.bt_save);
		assertEquals("请填写发动机编号", toast());
		type(R.id.et_engine_number, "EN2018X77");
		click(R.id.bt_save);
		page(CarInfoPage.class);
		assertEquals("EN2018X77", text(R.id.tv_car_engine_number));
		assertEquals("EN2018X77", stored().getJSONObject("vehicle").getString("engineNumber"));
	}

	@Test
	public void typedSnBindsTheDevice() throws Exception {
		signUp();
		addCar("粤B12345");
		// The empty sn field is refused first, with a toast.
		click(R.id.bt_bind_sn);
		assertEquals("请输入设备SN号", toast());
		String sn = sn();
		bind(sn);
		assertEquals("绑定成功!", toast());
		waitFor(() -> text(R.id.tv_device_sn).equals(sn));
		assertEquals(sn, stored().getJSONObject("device").getString("sn"));
		// first activation: back leaves the binding pages for MainPage alone
		activity.onBackPressed();
		page(MainPage.class);
		// After the first binding, back leaves only MainPage on the page stack.
		assertEquals(1, PageManager.getInstance().getPageCount());
	}

	@Test
	public void scannedSnComesBackToBindingPage() throws Exception {
		signUp();
		addCar("川A12345");
		click(R.id.btn_go_scanpage);
		page(SNscanningPage.class);
		SurfaceView preview = view(R.id.preview_view);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls surfaceCreated on every holder callback, as a real surface would, so the scanning
		// page opens the camera.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// the host's camera delivers one landscape NV21 frame of a Code 128 label, upright on the portrait screen
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect frame = CameraManager.get().getFramingRectInPreview();
		String sn = sn();
		// A Code 128 label one row high and as wide as the framing rect, so each label column
		// covers one preview row once rotated.
		BitMatrix label = new Code128Writer().encode(sn, BarcodeFormat.CODE_128, frame.width(), 1);
		// NV21 is a full-size luminance plane followed by chroma at half size: 640x480 gives
		// 307200 + 153600 = 460800 bytes. Only the luminance plane is written.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			// The preview is landscape and the screen portrait, so preview row y maps to label
			// column height-1-y-frame.left. Example: height 480 and frame.left 40 give column 0 at
			// y=439 and -1 (white) at y=440.
			int col = size.height - 1 - y - frame.left;
			boolean black = col >= 0 && col < label.getWidth() && label.get(col, 0);
			for (int x = 0; x < size.width; x++) {
				// Each preview row gets one shade across its full width, so the bars run along the
				// landscape rows.
				nv21[x + y * size.width] = (byte) (black ? 0 : 255);
			}
		}
		// Delivers the frame to the preview callback that the scanning page registered. After
		// decoding, the app returns to the binding page.
		shadowOf(camera).invokePreviewCallback(nv21);
		page(BindingDevicePage.class);
		assertEquals(sn, text(R.id.et_fill_in_sn));
		// The camera must be released once the scan is done.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void deviceInfoShowsDeviceAndSimThenUnbinds() throws Exception {
		String sn = sn();
		readyUser(sn);
		clickRow(myCar(), 0);
		page(BindingDeviceInfoPage.class);
		waitFor(() -> text(R.id.tv_device_sn).equals(sn));
		// Online state, SIM state and SIM phone are joined with spaces so that one assertion
		// checks all three.
		assertEquals("在线 正常 14500000001", text(R.id.tv_obd_state) + " " + text(R.id.tv_sim_state) + " " + text(R.id.tv_phone));
		// The device was bound during this test, so the bind time starts with today's date in the
		// page's format.
		assertTrue(text(R.id.tv_bind_time).startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
		assertTrue(text(R.id.tv_last_use_time).matches("\\d{4}年\\d{2}月\\d{2}日 .*"));
		// opened from MyCarPage: back returns there
		activity.onBackPressed();
		page(MyCarPage.class);
		clickRow(view(R.id.lv_settings), 0);
		page(BindingDeviceInfoPage.class);
		waitFor(() -> text(R.id.tv_device_sn).equals(sn));
		click(R.id.bt_unbind_device_sn);
		page(BindingDevicePage.class);
		assertEquals("解绑成功!", toast());
		assertFalse(stored().has("device"));
	}

	@Test
	public void withoutADeviceTheDeviceRowPutsTheBindingPageInItsPlace() {
		unboundUser();
		ListView rows = myCar();
		// Page count taken before the device row is tapped, to show below that only one page was
		// added.
		int pages = PageManager.getInstance().getPageCount();
		clickRow(rows, 0);
		page(BindingDeviceInfoPage.class);
		idle(1000);
		assertTrue(page() instanceof BindingDevicePage);
		// BindingDevicePage took the place of BindingDeviceInfoPage instead of being stacked above
		// it.
		assertEquals(pages + 1, PageManager.getInstance().getPageCount());
		activity.onBackPressed();
		page(MyCarPage.class);
	}

	@Test
	public void withoutADeviceTheEngineNumberIsNotSaved() {
		unboundUser();
		clickRow(myCar(), 1);
		page(CarInfoPage.class);
		click(R.id.rela_go_fill_in_engine_number);
		page(FillInEngineNumberPage.class);
		type(R.id.et_engine_number, "EN2018X77");
		click(R.id.bt_save);
		// Without a device the save is refused with a toast, and the page stays open.
		assertEquals("未获取到车辆档案", toast());
		assertTrue(page() instanceof FillInEngineNumberPage);
	}

	@Test
	public void mainPageRoutesByVehicleFileAndCarInfoShowsIt() throws Exception {
		signUp();
		// Restarted before any car is added, the app auto-logs in and routes to AddCarInfoPage,
		// with two pages on the stack.
		restart();
		page(AddCarInfoPage.class);
		assertEquals(2, PageManager.getInstance().getPageCount());
		addCar("浙C12345");
		restart();
		page(BindingDevicePage.class);
		// An sn with prefix 836 and a 9-digit serial.
		String sn = "836" + String.format("%09d", ++serial);
		bind(sn);
		activity.onBackPressed();
		page(MainPage.class);
		idle(500);
		Session session = OBDApplication.getInstance().getSession();
		assertEquals(sn, session.getSn());
		// The session's car id must equal the cpCarId in the stored vehicle file.
		assertEquals(stored().getJSONObject("vehicle").getString("cpCarId"), session.getCarId());
		assertEquals("20101", session.getCarGenerationId());
		ListView rows = myCar();
		// SN 836…: the firmware row is hidden
		assertEquals(View.INVISIBLE, rows.getAdapter().getView(3, null, rows).getVisibility());
		clickRow(rows, 1);
		page(CarInfoPage.class);
		waitFor(() -> text(R.id.tv_car).equals("本田飞度1.5L 2014款"));
		assertEquals("浙C12345", text(R.id.tv_car_number));
		// No engine number was ever set, so the field is empty.
		assertEquals("", text(R.id.tv_car_engine_number));
	}
}
