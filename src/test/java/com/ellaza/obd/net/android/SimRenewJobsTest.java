/*
 * Runs the SIM renewal paths under Robolectric against the server replacement. The device serial
 * given at sign-in decides which SIM warning MainPage shows. Renewal is reached from the warning
 * or from the device info page, and the package page's choices are made by calling the JavaScript
 * bridge directly. Robolectric only records started activities, so follow builds each one from its
 * intent. PayTask.answer is a static that steers the payment outcome; the @After method puts it
 * back to CANCELLED so no test leaks its answer to the next.
 */
package com.ellaza.obd.net.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.host.ServerReplacement;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.webview.base.BasicJavaScript;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;
import com.ellaza.obd.net.android.obd.page.BindingDeviceInfoPage;
import com.ellaza.obd.net.android.obd.page.BindingDevicePage;
import com.ellaza.obd.net.android.obd.page.MyCarPage;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.RenewOrderActivity;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.RenewResultActivity;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.SIMCardRenewActivity;
import com.ellaza.obd.net.android.obd.page.common.MainPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SIM expiry warning and renewal (packages, order, unpaid payment, result, orders) against the server replacement. */
public class SimRenewJobsTest extends AppTest {

	@After
	public void payAnswersCancelled() {
		// Runs after every test, so an answer set by one test cannot change the next.
		PayTask.answer = PayTask.CANCELLED;
	}

	/** A new user with a car (and, if sn is given, the device bound) signs in and lands on MainPage. */
	private void signIn(String phone, String sn) {
		// sn may be null, and then no device is bound.
		signIn(phone, "abc123", FuelCostJobsTest.car(phone, 92, 7.21, false), sn);
		idle(1000);
	}

	/** Follows the next Activity the given one started, which must be of class cls. */
	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Waits because the start may come from a later callback. peek leaves the intent queued
		// for the getNextStartedActivity call below.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails on a class mismatch instead of building the wrong activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The URL the web view of an activity's page loaded last. */
	private static String url(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** The web view that the page of a TitlebarActivity shows. */
	private static WebView web(Activity a) {
		// The page is the fragment in fragment_container, and that fragment's root view is the web
		// view. The cast fails if the activity is not an AppCompatActivity.
		return (WebView) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
	}

	/** The page's script choosing a payment and a package, as py.html calls the bridge. */
	private void choose(Activity renew, String pays, String goods) throws Exception {
		BasicJavaScript js = (BasicJavaScript) shadowOf(web(renew)).getJavascriptInterface(MyWebView.JS_OBJECT_NAME);
		// Passes an empty URL, the title and a JSON string whose "pays" is the payment channel and
		// "name" the package. The call is made on the test thread, straight on the interface
		// object.
		js.startUrlForNewView("", "续费", new JSONObject().put("pays", pays).put("name", goods).toString());
	}

	/** MainPage (signed in with the device bound) → 我的 → 我的爱车 → 设备绑定 → SIM卡续费: the renewal activity. */
	private SIMCardRenewActivity openRenewalFromDeviceInfo() {
		// The mine list's position 2 opens MyCarPage, and that page's position 0 opens the device
		// info page.
		click(R.id.rb_mine);
		((ListView) view(R.id.lv_mine_settings)).performItemClick(null, 2, 2);
		((ListView) page(MyCarPage.class).getContentView().findViewById(R.id.lv_settings)).performItemClick(null, 0, 0);
		page(BindingDeviceInfoPage.class);
		click(R.id.rel_sim_renew);
		return follow(activity, SIMCardRenewActivity.class);
	}

	/** MainPage's SIM warning dialog, once shown. */
	private Dialog simDialog() {
		// Only a dialog that contains the renewal warning view counts, so an unrelated dialog
		// shown earlier is ignored.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_renew_warning) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void anExpiredSimWarnsAndItsButtonOpensRenewal() {
		// The server replacement reports this serial's SIM as expired, so the warning carries the
		// already-expired text.
		signIn("13917000001", "800000000002");
		Dialog dialog = simDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.text_sim_alreadyexpire_warning_info),
				((TextView) dialog.findViewById(R.id.tv_renew_warning)).getText().toString());
		dialog.findViewById(R.id.btn_renew).performClick();
		// The renew button closes the dialog before renewal starts.
		assertFalse(dialog.isShowing());
		// the Session knows the car: the packages load at once
		assertTrue(url(follow(activity, SIMCardRenewActivity.class)).startsWith(URLConfigs.WEB_RENEW_PAY + "?userId="));
	}

	@Test
	public void aStoppedSimWarnsWithoutARenewButton() {
		// This serial's SIM is reported as stopped: the warning text differs and the renew button
		// is hidden.
		signIn("13917000002", "800000000003");
		Dialog dialog = simDialog();
		assertEquals(activity.getString(R.string.text_sim_invalid_warning_info),
				((TextView) dialog.findViewById(R.id.tv_renew_warning)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_renew).getVisibility());
	}

	@Test
	public void renewalLoadsThePackagesOnceTheCarIdArrivesAfterBindingADevice() {
		String sn = "813917000003";
		signIn("13917000003", null);
		// no device: MainPage sends the user to bind one, so the Session never got a car id
		page(BindingDevicePage.class);
		// Binding here is the session's only source of the car id, which the renewal URL needs.
		type(R.id.et_fill_in_sn, sn);
		click(R.id.bt_bind_sn);
		page(BindingDeviceInfoPage.class);
		click(R.id.rel_sim_renew);
		SIMCardRenewActivity renew = follow(activity, SIMCardRenewActivity.class);
		UserCenter uc = UserCenter.getInstance();
		String expected = URLConfigs.WEB_RENEW_PAY + "?userId=" + uc.getCurrentIdAndType().userId + "&sn=" + sn
				+ "&payProductId=online_obd&token=" + uc.getCurrentUserToken();
		// The URL loads only after the car id arrives, so the test waits for the exact string:
		// user id, the bound sn, product online_obd and token, in that order.
		waitFor(() -> expected.equals(url(renew)));
		assertTrue(expected.startsWith(System.getProperty("obd.server") + "/"));
	}

	@Test
	public void wechatIsNotInstalledAndAlipayIsCancelledLeavingTheOrderUnpaid() throws Exception {
		String sn = "813917000004";
		signIn("13917000004", sn);
		SIMCardRenewActivity renew = openRenewalFromDeviceInfo();
		// Waits for the package page so the bridge interface exists before choose calls it.
		waitFor(() -> url(renew) != null);
		// Counts the orders already on the server, so the checks are relative to what other tests
		// left.
		int before = ServerReplacement.orders().length();
		// The wxpay channel fails with the not-installed toast and must create no order.
		choose(renew, "wxpay_obd_client", "sim_year");
		waitFor(() -> "您的手机未安装微信或不支持微信支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, ServerReplacement.orders().length());

		// alipay_wap creates the order on the server first; the cancel toast then shows that
		// PayTask answered cancelled.
		choose(renew, "alipay_wap", "sim_year");
		waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray orders = ServerReplacement.orders();
		assertEquals(before + 1, orders.length());
		// The new order is the one appended at index before.
		JSONObject order = orders.getJSONObject(before);
		assertEquals(sn, order.getString("sn"));
		assertEquals(UserCenter.getInstance().getCurrentIdAndType().userId, order.getString("userId"));
		assertEquals("alipay_wap", order.getString("payFrom"));
		assertEquals("sim_year", order.getString("goodsNumber"));
		// The sim_year package's price, as the server gives it: a string with two decimals.
		assertEquals("90.00", order.getString("total_fee"));
		// payResult 0 means the order stays unpaid.
		assertEquals(0, order.getInt("payResult"));
		// no result page: a cancelled payment asks the server nothing
		assertNull(shadowOf(renew).peekNextStartedActivity());
	}

	@Test
	public void anUnknownAlipayResultShowsTheServersUnpaidStateAndTheOrdersPage() throws Exception {
		String sn = "836000000001";
		signIn("13917000005", sn);
		SIMCardRenewActivity renew = openRenewalFromDeviceInfo();
		waitFor(() -> url(renew) != null);
		// Alipay cannot tell the outcome (6004): the page asks the server for the order's state
		PayTask.answer = "resultStatus={6004};memo={};result={}";
		choose(renew, "alipay_wap", "sim_month");
		// An unknown outcome makes the renewal activity start RenewResultActivity.
		RenewResultActivity result = follow(renew, RenewResultActivity.class);
		// The expiry day's local midnight plus 86400000 ms minus 1 is the last millisecond of that
		// day. The result URL must carry that value, with orderState 0.
		long expire = new SimpleDateFormat("yyyy-MM-dd").parse("2030-12-31").getTime() + 86400000L - 1;
		assertEquals(URLConfigs.WEB_RENEW_RESULT + "?orderState=0&expireDate=" + expire, url(result));

		// The title bar's right text on the renewal activity opens the order list for this user
		// and device.
		renew.findViewById(R.id.titlebar_right_text).performClick();
		RenewOrderActivity orders = follow(renew, RenewOrderActivity.class);
		UserCenter uc = UserCenter.getInstance();
		assertEquals(URLConfigs.WEB_RENEW_ORDERS + "?userId=" + uc.getCurrentIdAndType().userId + "&sn=" + sn + "&token="
				+ uc.getCurrentUserToken(), url(orders));
	}
}
