/*
 * Robolectric tests that play account jobs through the app's real pages. Each test seeds accounts
 * with existingAccount or the inherited account helper, then drives taps and typing and checks the
 * page shown, the toasts, visibility and the head image. The rule runs before every test and
 * empties SDKManager's listener list. restart is overridden to drop the in-memory avatar and login
 * to wait for the reply, so every test shares those steps. Helpers such as page, view, click,
 * type, idle, sms and toast are inherited from AppTest.
 */
package com.ellaza.obd.net.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.obd.controller.UserCenterController;
import com.ellaza.obd.net.android.obd.page.AccountPage;
import com.ellaza.obd.net.android.obd.page.ActivatePage;
import com.ellaza.obd.net.android.obd.page.ModifyPasswordPage;
import com.ellaza.obd.net.android.obd.page.RegisterPage;
import com.ellaza.obd.net.android.obd.page.RetrievePasswordPage;
import com.ellaza.obd.net.android.obd.page.SettingPage;
import com.ellaza.obd.net.android.obd.page.carinfo.AddCarInfoPage;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.ellaza.obd.net.android.obd.page.main.TripPage;
import com.ellaza.obd.net.android.obd.page.main.UserCenterPage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, activate, passwords, avatar, log out and demo mode, run through the app's pages. */
public class AccountJobsTest extends AppTest {

	/** An account that already exists in the cloud stand-in with its car and bound device, as an earlier setup leaves it. */
	private void existingAccount(String phone, String pwd) {
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		car.vin = "LSVAU2180N2183294";
		car.carCode = "京A12345";
		// The device serial is built from the phone number, so every seeded account gets its own.
		// Passing null for car and serial, as one test does, seeds an account without a car.
		account(phone, pwd, car, "SN" + phone);
	}

	/**
	 * Robolectric keeps the app's singletons between tests: the pages of an earlier test's activity, never destroyed,
	 * would still get this test's SDK events. The app starts as a new process, with no listener.
	 */
	@Rule
	public final ExternalResource newProcess = new ExternalResource() {
		@Override
		protected void before() throws Exception {
			// Reads the private field by name: renaming it in SDKManager makes getDeclaredField
			// throw, and every test then fails in this rule.
			Field listeners = SDKManager.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			((List<?>) listeners.get(SDKManager.getInstance())).clear();
		}
	};

	@Override
	protected void restart() {
		// a new process starts without the avatar kept in memory
		UserCenterController.getInstance().setBitmapHead(null);
		super.restart();
	}

	/** Logs in on LoginPage and lets the answer come. */
	@Override
	protected void login(String phone, String pwd) {
		super.login(phone, pwd);
		// Every login in these tests includes this half-second wait, so assertions on the toast or
		// the next page see the reply.
		idle(500);
	}

	private void clickRow(int listId, int position) {
		ListView list = view(listId);
		// Passes no row view and uses the position as the id; the wait lets the next page open.
		list.performItemClick(null, position, position);
		idle(500);
	}

	private void confirmPopup() {
		// Taps the OK button of whatever popup LayoutUtils reports as current, which in these
		// tests is the logout confirmation.
		LayoutUtils.getPopupWindow().getContentView().findViewById(R.id.btn_tips_ok).performClick();
		idle(500);
	}

	/** Logged in: MainPage's "mine" tab → 设置 → 账户. */
	private AccountPage openAccountPage() {
		page(MainPage.class);
		click(R.id.rb_mine);
		page(MainPage.class);
		// Row 3 of the mine settings list and row 0 of the settings list are fixed positions, so
		// reordering either list breaks this path.
		UserCenterPage mine = tab(UserCenterPage.class);
		((ListView) mine.getContentView().findViewById(R.id.lv_mine_settings)).performItemClick(null, 3, 3);
		idle(500);
		page(SettingPage.class);
		clickRow(R.id.lv_settings, 0);
		return page(AccountPage.class);
	}

	private <T> T tab(Class<T> cls) {
		for (Object f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		// Failing with the class name, instead of returning null, makes a missing tab fail at this
		// call.
		throw new AssertionError("no tab " + cls.getSimpleName());
	}

	private ActivatePage register(String phone, String pwd) {
		page(LoginPage.class);
		click(R.id.tv_register);
		page(RegisterPage.class);
		type(R.id.register_phone, phone);
		type(R.id.register_password, pwd);
		click(R.id.bt_register_activate);
		return page(ActivatePage.class);
	}

	// ---- one test a job ----

	@Test
	public void loginOpensMainPageWithItsTabs() throws Exception {
		existingAccount("13910000001", "pw0001");
		login("13910000001", "pw0001");
		page(MainPage.class);
		idle(1000);
		assertTrue(page() instanceof MainPage);
		tab(TripPage.class);
		for (int id : new int[] { R.id.rb_route, R.id.rb_vehicleCondition, R.id.rb_examinations, R.id.rb_mine }) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
		}
		// A real login leaves the demo switch off; the demo test checks the opposite.
		assertFalse(Manager.getInstance().GetSwitchModel());
	}

	@Test
	public void registerOpensActivatePageWithTheAccount() {
		ActivatePage activate = register("13910000002", "pw0002");
		// ActivatePage receives the account, the password and a non-empty userId in its data
		// bundle.
		assertEquals("13910000002", activate.getData().getString("account"));
		assertEquals("pw0002", activate.getData().getString("password"));
		assertFalse(activate.getData().getString("userId").isEmpty());
	}

	@Test
	public void activateWithTheSmsCodeLogsInToAddCarInfo() {
		register("13910000003", "pw0003");
		String code = sms("13910000003");
		TextView send = view(R.id.bt_send_code);
		// The send button stays disabled during the countdown. Ten seconds in, its label starts
		// with 50; 61 seconds in, it is enabled again with the resend text.
		assertFalse(send.isClickable());
		idle(10000);
		assertTrue(send.getText().toString(), send.getText().toString().startsWith("50"));
		assertFalse(send.isClickable());
		idle(51000);
		assertTrue(send.isClickable());
		assertEquals(activity.getString(R.string.login_fetch_auth_code_resendsms), send.getText().toString());
		// A wrong code keeps the page and shows the reply's message. The code returned by sms then
		// activates the account, which has no car yet, so it goes on to AddCarInfoPage.
		type(R.id.register_code, "000000");
		click(R.id.bt_activate);
		idle(200);
		assertEquals("验证码错误", toast());
		type(R.id.register_code, code);
		click(R.id.bt_activate);
		page(AddCarInfoPage.class);
	}

	@Test
	public void retrievePasswordReturnsToLoginWithNewPassword() throws Exception {
		existingAccount("13910000004", "pw0004");
		page(LoginPage.class);
		click(R.id.btn_retrieve_password);
		page(RetrievePasswordPage.class);
		type(R.id.register_phone, "13910000004");
		click(R.id.bt_retrieve_password);
		idle(500);
		page(LoginPage.class);
		// The code texted after the retrieve request serves as the new password.
		login("13910000004", sms("13910000004"));
		page(MainPage.class);
	}

	/** Signs in an existing account and opens Setting → Account → change password. */
	private void openChangePassword(String phone, String pwd) throws Exception {
		existingAccount(phone, pwd);
		login(phone, pwd);
		openAccountPage();
		clickRow(R.id.lv_account, 2);
		page(ModifyPasswordPage.class);
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		openChangePassword("13910000005", "pw0005");
		type(R.id.et_old_phone, "pw0005");
		type(R.id.et_new_password, "new0005");
		type(R.id.et_confirm_password, "new0005");
		click(R.id.bt_submit);
		idle(500);
		page(LoginPage.class);
		// the session has ended: the next start stays on LoginPage
		restart();
		idle(1000);
		page(LoginPage.class);
		// After the change the old password is refused with the reply's message and the page
		// stays; only the new password reaches MainPage.
		login("13910000005", "pw0005");
		assertEquals("密码错误", toast());
		assertTrue(page() instanceof LoginPage);
		login("13910000005", "new0005");
		page(MainPage.class);
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedStoredAndShown() throws Exception {
		existingAccount("13910000006", "pw0006");
		login("13910000006", "pw0006");
		openAccountPage();
		clickRow(R.id.lv_account, 0);
		assertEquals(View.VISIBLE, view(R.id.ll_choose_photo_dialog).getVisibility());
		click(R.id.btn_mine_pick_picture);
		// Gallery path: the pick returns a content URI, then the crop returns a red picture in its
		// data extra.
		answer(Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		answer("com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.RED)));
		// a later start shows the photo the stand-in stored (event 21)
		restart();
		page(MainPage.class);
		click(R.id.rb_mine);
		idle(500);
		View mine = tab(UserCenterPage.class).getContentView();
		ImageView head = mine.findViewById(R.id.iv_mine_head);
		// Pixel (75, 75) is the centre of the 150 x 150 solid picture. Because restart dropped the
		// avatar from memory, red here means the photo was stored and loaded again.
		assertEquals(Color.RED, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(75, 75));
		// Registers MediaScanner under the media store authority before the camera path, which
		// goes through that provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		head.performClick();
		mine.findViewById(R.id.btn_mine_camera).performClick();
		// The camera returns no data; only the crop supplies the blue picture, and the head
		// changes without a restart.
		answer(MediaStore.ACTION_IMAGE_CAPTURE, null);
		answer("com.android.camera.action.CROP", new Intent().putExtra("data", picture(Color.BLUE)));
		assertEquals(Color.BLUE, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(75, 75));
		// the next user, who has no photo (event 23), sees the default head
		openAccountPage();
		click(R.id.bt_login_out);
		confirmPopup();
		existingAccount("13910000016", "pw0016");
		login("13910000016", "pw0016");
		page(MainPage.class);
		click(R.id.rb_mine);
		idle(500);
		head = tab(UserCenterPage.class).getContentView().findViewById(R.id.iv_mine_head);
		// getCreatedFromResId confirms the drawable was made from ic_head and not from the
		// previous user's photo.
		assertEquals(R.drawable.ic_head, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	/** Stands in for the device's media provider: Android turns the camera's file:// output into a content URI through it. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method with the same content URI under EXTRA_STREAM; the other operations
		 * return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// A solid colour fills all 150 x 150 pixels, so a single pixel check tells the pictures
		// apart.
		b.eraseColor(color);
		return b;
	}

	/** Answers the activity the app started last for a result, as the camera, gallery or crop activity would. */
	private void answer(String action, Intent result) {
		// Each call consumes the next started-for-result intent, so answers must follow the order
		// in which the app started them. A mismatched action fails the test before any result is
		// delivered.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle(500);
	}

	@Test
	public void logoutReturnsToLoginAndTheNextStartStaysThere() throws Exception {
		existingAccount("13910000007", "pw0007");
		login("13910000007", "pw0007");
		page(MainPage.class);
		// A restart while logged in stays on MainPage, unlike the restart after logout below.
		restart();
		page(MainPage.class);
		openAccountPage();
		// the phone number stands at the row's right, clear of its label
		View row = ((ListView) view(R.id.lv_account)).getChildAt(1);
		TextView number = row.findViewById(R.id.tv_item_phone);
		assertEquals("13910000007", number.getText().toString());
		assertTrue(number.getLeft() > row.findViewById(R.id.tv_item_mine).getRight());
		click(R.id.bt_login_out);
		confirmPopup();
		page(LoginPage.class);
		restart();
		idle(1000);
		page(LoginPage.class);
	}

	@Test
	public void demoModeShowsDemoDataWithoutLoginAndExitsToLogin() {
		page(LoginPage.class);
		// Demo mode opens MainPage without any login, turns the demo switch on and shows the demo
		// trip score of 86. Its mine tab still offers the exit button, which returns to LoginPage
		// after confirmation.
		click(R.id.tv_go_simulation);
		page(MainPage.class);
		idle(2000);
		assertTrue(Manager.getInstance().GetSwitchModel());
		TripPage trip = tab(TripPage.class);
		assertEquals("86", ((TextView) trip.getContentView().findViewById(R.id.tv_trip_score)).getText().toString());
		click(R.id.rb_mine);
		idle(500);
		UserCenterPage mine = tab(UserCenterPage.class);
		View exit = mine.getContentView().findViewById(R.id.bt_login_out);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		confirmPopup();
		page(LoginPage.class);
	}

	// ---- rules and error paths ----

	@Test
	public void loginRefusesBadInputBeforeAnyCallAndShowsTheStandInsMessage() throws Exception {
		existingAccount("13910000008", "pw0008");
		// A ten-digit number starting with 2 is rejected on the page itself: the invalid-phone
		// toast appears and no HUD shows, so no request was made. An empty password is caught the
		// same way, while a wrong password or an unknown account gets the reply's message.
		login("2391000000", "pw0008");
		assertEquals(activity.getString(R.string.login_phone_invalid), toast());
		assertFalse(LayoutUtils.isShowHud());
		login("13910000008", "");
		assertEquals(activity.getString(R.string.login_password_is_null), toast());
		login("13910000008", "wrong");
		assertEquals("密码错误", toast());
		assertFalse(LayoutUtils.isShowHud());
		login("13910009999", "pw0008");
		assertEquals("账号不存在", toast());
		assertTrue(page() instanceof LoginPage);
	}

	@Test
	public void loginOfAnAccountWithoutCarGoesOnToAddCarInfo() throws Exception {
		// An account with no car and no device reaches MainPage first and is moved on to
		// AddCarInfoPage within a second.
		account("13910000011", "pw0011", null, null);
		login("13910000011", "pw0011");
		page(MainPage.class);
		idle(1000);
		page(AddCarInfoPage.class);
	}

	@Test
	public void loginOfAnAccountNotYetActivatedOpensActivatePage() {
		register("13910000009", "pw0009");
		// Two back presses leave ActivatePage and RegisterPage for LoginPage. Logging in the
		// account that has not been activated then reopens ActivatePage with its account.
		activity.onBackPressed();
		activity.onBackPressed();
		idle(200);
		login("13910000009", "pw0009");
		ActivatePage activate = page(ActivatePage.class);
		assertEquals("13910000009", activate.getData().getString("account"));
		type(R.id.register_code, sms("13910000009"));
		click(R.id.bt_activate);
		page(AddCarInfoPage.class);
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		openChangePassword("13910000010", "pw0010");
		type(R.id.et_old_phone, "pw0010");
		type(R.id.et_new_password, "new0010");
		type(R.id.et_confirm_password, "new0011");
		click(R.id.bt_submit);
		// The mismatch toast is expected without any wait, while the wrong old password needs
		// idle(500) for the reply; in both cases the page stays.
		assertEquals("两个密码不一致", toast());
		type(R.id.et_old_phone, "wrong");
		type(R.id.et_confirm_password, "new0010");
		click(R.id.bt_submit);
		idle(500);
		assertEquals("原密码错误", toast());
		assertTrue(page() instanceof ModifyPasswordPage);
	}
}
