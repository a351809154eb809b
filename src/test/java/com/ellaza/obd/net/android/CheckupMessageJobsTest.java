package com.ellaza.obd.net.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.net.android.framework.Configs;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.obd.page.BindingDevicePage;
import com.ellaza.obd.net.android.obd.page.MyCarPage;
import com.ellaza.obd.net.android.obd.page.checkup.CheckupReportActivity;
import com.ellaza.obd.net.android.obd.page.checkup.ClearFaultCodeActivity;
import com.ellaza.obd.net.android.obd.page.checkup.FaultCodeDetailActivity;
import com.ellaza.obd.net.android.obd.page.checkup.VehicleTendencyActivity;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.ellaza.obd.net.android.obd.page.main.CheckupSimplePage;
import com.ellaza.obd.net.android.obd.page.message.MessageActivity;
import com.ellaza.obd.net.android.obd.page.message.RemindActivity;
import com.ellaza.obd.net.android.obd.page.setting.FirmwareInfoActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckupMessageJobsTest extends AppTest {

	private static final String PWD = "pw1414";
	/**
	 * Counts up within the JVM only. First call with snHead "814": phone "13914140001", sn
	 * "8140000001", VIN "LFV2A21K8G3000001", plate "京B00001".
	 */
	private static int next = 1;
	private String phone, sn;

	/** A new user whose car file (and device) are in the cloud signs in. */
	private void signIn(String snHead, boolean bound) {
		phone = "1391414" + String.format("%04d", next);
		sn = snHead + String.format("%07d", next++);
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		car.vin = "LFV2A21K8G3" + sn.substring(4);
		car.carCode = "京B" + sn.substring(5);
		car.isCustomOil = true;
		// bound decides whether the sn is bound in the account, so tests can start with or without
		// a device.
		signIn(phone, PWD, car, bound ? sn : null);
		idle(1000);
	}

	/** Opens the check-up tab; its web view. */
	private WebView tab() {
		click(R.id.rb_examinations);
		// The first WebView found depth-first in the fragment shown in R.id.base_main.
		return find(activity.getSupportFragmentManager().findFragmentById(R.id.base_main).getView(), WebView.class);
	}

	private static String url(WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	private static Object bridge(WebView w) {
		// The object the app registered under the name "mapbar".
		return shadowOf(w).getJavascriptInterface("mapbar");
	}

	/** The page navigates to a URL; true when the app took it over. */
	private static boolean go(WebView w, String url) {
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	/** A view of the title bar in the window of the given view. */
	private static TextView title(View v, int id) {
		// Searched from the root view, so the title bar is found even when the given view sits
		// deep inside an activity or fragment layout.
		return v.getRootView().findViewById(id);
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		// Pre-order, depth-first: the view itself first, then its children in order. The first
		// match wins; null when there is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static WebView web(Activity a) {
		return find(a.getWindow().getDecorView(), WebView.class);
	}

	/** Calls a bridge method on its own thread, as WebView's JavaBridge does, while the main looper runs. */
	private Object js(Object target, String name, Object... args) {
		Method found = null;
		// Keeps the last public method in getMethods order whose name and parameter count match.
		// Requiring @JavascriptInterface means only methods a page could call are reached.
		for (Method m : target.getClass().getMethods()) {
			found = m.getName().equals(name) && m.getParameterCount() == args.length ? m : found;
		}
		assertTrue(name, found != null && found.isAnnotationPresent(JavascriptInterface.class));
		final Method m = found;
		m.setAccessible(true);
		final Object[] out = new Object[2];
		// Runs on a thread named "JavaBridge" while waitFor keeps the main looper going, so any
		// work the method posts to the main thread can run before it returns.
		Thread t = new Thread(() -> {
			try {
				out[0] = m.invoke(target, args);
			} catch (Exception e) {
				out[1] = e;
			}
		}, "JavaBridge");
		t.start();
		waitFor(() -> !t.isAlive());
		idle(100);
		// out[0] holds the return value and out[1] any exception, rethrown on the test thread.
		// Exceptions from the method arrive wrapped in InvocationTargetException.
		if (out[1] != null) {
			throw new AssertionError(out[1]);
		}
		return out[0];
	}

	/** The activity the app just started (with the given "url"), checked and built. */
	private Activity follow(Activity from, Class<? extends Activity> cls, String url) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// A null url expects the intent to have no "url" extra.
		assertEquals(url, i.getStringExtra("url"));
		Activity a = Robolectric.buildActivity(cls, i).setup().get();
		idle(500);
		return a;
	}

	private void row(int listId, int position) {
		AdapterView<?> list = view(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// Passes a real row view, with the position as the id, for listeners that read the row
		// view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(500);
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void checkupTabLoadsDeepCheckOfSessionAndOpensReportsAndClearFaultCodes() throws Exception {
		signIn("814", true);
		WebView tab = tab();
		// The tab loads its URL only after session data arrives, so the check waits.
		waitFor(() -> url(tab) != null);
		Uri u = Uri.parse(url(tab));
		String userId = UserCenter.getInstance().getCurrentIdAndType().userId, token = UserCenter.getInstance().getCurrentUserToken();
		File store = new File(activity.getFilesDir().getParentFile(), "obd_sdk_store.json");
		String carId = new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8")).getJSONObject("accounts")
				.getJSONObject(phone).getJSONObject("vehicle").getString("cpCarId");
		// The part before '?' must be the deep check-up address; userId, carId, token and sn
		// follow as query parameters.
		assertEquals(URLConfigs.WEB_DEEP_CHECKUP, url(tab).substring(0, url(tab).indexOf('?')));
		assertEquals(userId, u.getQueryParameter("userId"));
		assertEquals(carId, u.getQueryParameter("carId"));
		assertEquals(token, u.getQueryParameter("token"));
		assertEquals(sn, u.getQueryParameter("sn"));

		// the page's links open the report, trend and fault pages with their URL
		String base = URLConfigs.HOST_1 + "/deepCheck/";
		Activity report = null;
		for (Class<? extends Activity> c : java.util.Arrays.asList(CheckupReportActivity.class, VehicleTendencyActivity.class, FaultCodeDetailActivity.class)) {
			// Example: CheckupReportActivity gives the page name CheckupReportPage and the URL
			// base + "CheckupReportPage.html".
			String name = c.getSimpleName().replace("Activity", "Page");
			js(bridge(tab), "startUrlForNewView", base + name + ".html", "", name);
			Activity a = follow(activity, c, base + name + ".html");
			assertEquals(base + name + ".html", url(web(a)));
			// Keeps the first activity, the report, for the fault link below.
			report = report == null ? a : report;
		}

		// the report's links open the fault detail, whose title button opens the clearing page
		js(bridge(web(report)), "startUrlForNewView", base + "fault.html?code=P0171", "故障码", "");
		Activity fault = follow(report, FaultCodeDetailActivity.class, base + "fault.html?code=P0171");
		assertEquals(base + "fault.html?code=P0171", url(web(fault)));
		TextView clear = title(web(fault), R.id.titlebar_right_text);
		assertEquals("清除故障码", clear.getText().toString());
		clear.performClick();
		Activity cleaner = follow(fault, ClearFaultCodeActivity.class, null);
		// The clearing page's URL carries only userId and token.
		assertEquals(URLConfigs.WEB_CLEAR_FAULT_CODES + "?userId=" + userId + "&token=" + token, url(web(cleaner)));
	}

	@Test
	public void checkupTabLoadsBaseCheckFor836Devices() {
		signIn("836", true);
		WebView tab = tab();
		waitFor(() -> url(tab) != null);
		// A device with sn prefix 836 gets the base check-up URL, with sn as its last parameter.
		assertTrue(url(tab), url(tab).startsWith(URLConfigs.WEB_BASE_CHECKUP + "?userId="));
		assertTrue(url(tab).endsWith("&sn=" + sn));
	}

	@Test
	public void demoModeShowsSimulatedReportAndBridgeServesThePage() throws Exception {
		// Demo mode starts from LoginPage without any account.
		page(LoginPage.class);
		click(R.id.tv_go_simulation);
		page(MainPage.class);
		WebView tab = tab();
		assertEquals(URLConfigs.WEB_MODEL_CHECKUP, url(tab));
		Object app = js(bridge(tab), "getApp");
		int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		// getVersionCode returns the package's versionCode as a string.
		assertEquals(String.valueOf(versionCode), js(app, "getVersionCode"));

		// the page sets up the title bar; its right button calls the page's function
		js(app, "initTitlebar", "{\"title\":\"深度体检\",\"rightButton\":{\"visiable\":true,\"text\":\"分享\",\"action\":\"onShare\"}}");
		assertEquals("深度体检", title(tab, R.id.titlebar_title).getText().toString());
		TextView right = title(tab, R.id.titlebar_right_text);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("分享", right.getText().toString());
		right.performClick();
		assertEquals("javascript:onShare()", url(tab));
		// A rightButton with visiable false hides the button.
		js(app, "initTitlebar", "{\"rightButton\":{\"visiable\":false}}");
		assertEquals(View.GONE, right.getVisibility());
		// Reloads the page URL after the javascript: URL, so the storage calls below run for the
		// page's host. The file name combines the host and the key.
		tab.loadUrl(URLConfigs.WEB_MODEL_CHECKUP);

		// local storage per host, in the app's files
		js(app, "setLocalStorage", "lastCheck", "{\"score\":92}");
		assertEquals("{\"score\":92}", js(app, "getLocalStorage", "lastCheck"));
		File stored = new File(activity.getFilesDir(), "webLocalStorage/127.0.0.1_lastCheck");
		assertTrue(stored.exists());
		js(app, "removeLocalStorage", "lastCheck");
		// A removed or missing key reads as an empty string.
		assertEquals("", js(app, "getLocalStorage", "lastCheck"));
		assertFalse(stored.exists());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Object network = js(js(bridge(tab), "getDevice"), "getNetwork");
		// Wi-Fi connected gives status 1; no active network gives -1.
		assertEquals(1, js(network, "getStatus"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, js(network, "getStatus"));

		// the embeddedWeb links
		assertTrue(go(tab, "mapbar://embeddedWeb/system/copy?text=P0300"));
		assertEquals("P0300", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no page loads, so no loading dialog stays up
		assertTrue(go(tab, "mapbar://embeddedWeb/system/browser?url=" + Uri.encode("http://example.com/a")));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/a", browser.getDataString());
		// The embeddedWeb browser link with data=CheckupReportPage opens CheckupReportActivity at
		// the given url.
		assertTrue(go(tab, "mapbar://embeddedWeb/browser?url=" + Uri.encode(URLConfigs.HOST_1 + "/r.html") + "&title=x&data=CheckupReportPage"));
		idle(100);
		follow(activity, CheckupReportActivity.class, URLConfigs.HOST_1 + "/r.html");
	}

	@Test
	public void messageBoxLoadsItsListAndSharesFromTheTitle() {
		signIn("814", true);
		click(R.id.rb_mine);
		row(R.id.lv_mine_settings, 0);
		WebView box = web(follow(activity, MessageActivity.class, null));
		Uri u = Uri.parse(url(box));
		String server = System.getProperty("obd.server");
		// The message list loads from the server in obd.server, under /w/3in1/list.html.
		assertTrue(url(box), url(box).startsWith(server + "/w/3in1/list.html?"));
		assertEquals("official", u.getQueryParameter("channel"));
		assertEquals(js(js(bridge(box), "getApp"), "getVersionCode"), u.getQueryParameter("version"));
		assertEquals("all", u.getQueryParameter("city"));
		assertEquals("obd_android", u.getQueryParameter("useProduct"));

		// parts/title/right sets the right button. Clicking it calls the page's onTitleRightClick.
		assertTrue(go(box, "mapbar://embeddedWeb/parts/title/right?text=" + Uri.encode("分享")));
		TextView share = title(box, R.id.titlebar_right_text);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals("分享", share.getText().toString());
		share.performClick();
		assertEquals("javascript:onTitleRightClick()", url(box));
		assertTrue(go(box, "mapbar://embeddedWeb/parts/title?text=" + Uri.encode("消息详情")));
		assertEquals("消息详情", title(box, R.id.titlebar_title).getText().toString());
		// Setting the title leaves the right button as it was.
		assertEquals("分享", share.getText().toString());

		// a message opened from the list shows in the same view
		js(bridge(box), "startUrlForNewView", server + "/w/3in1/detail.html?id=7", "消息", "");
		// A new view from the message box loads in the same WebView instead of starting an
		// activity.
		assertEquals(server + "/w/3in1/detail.html?id=7", url(box));
	}

	@Test
	public void remindersListTimeAndTextAndClearEmptiesThem() {
		signIn("814", true);
		// what the bound device sent (stubs/host/obd-device.json), newest first
		long t2 = CarSet.getInstance().GetRemindContents()[0].sevTime;
		click(R.id.rb_mine);
		row(R.id.lv_mine_settings, 1);
		Activity remind = follow(activity, RemindActivity.class, null);
		ListView list = find(remind.getWindow().getDecorView(), ListView.class);
		// The bound device's data holds two reminders.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("车辆发生震动", text(list, 0, R.id.tv_remind_content));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(t2), text(list, 0, R.id.tv_remind_time));
		assertEquals("车辆电压过低，请及时检查", text(list, 1, R.id.tv_remind_content));

		TextView clear = title(list, R.id.titlebar_right_text);
		assertEquals("清空", clear.getText().toString());
		clear.performClick();
		// Clearing empties the list, hides the button and removes the reminders from the SDK.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(0, CarSet.getInstance().GetRemindContents().length);
	}

	@Test
	public void firmwareInfoShowsVersionsModelAndVin() {
		signIn("814", true);
		click(R.id.rb_mine);
		row(R.id.lv_mine_settings, 2);
		page(MyCarPage.class);
		// Row 3 of MyCarPage opens firmware info. For this 814 device the row is present; an 836
		// device hides it.
		row(R.id.lv_settings, 3);
		ListView list = follow(activity, FirmwareInfoActivity.class, null).findViewById(R.id.listview1);
		// The model comes from the device's data, not the car file made in signIn.
		String[][] rows = { { "MTK版本号", "MTK_V1.3.2" }, { "固件版本号", "OTA_V2.1.6" }, { "车辆型号", "大众 速腾" }, { "车架号", "LFV2A21K8G3123456" } };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], text(list, i, R.id.key));
			assertEquals(rows[i][1], text(list, i, R.id.value));
		}
	}

	@Test
	public void simpleCheckupShowsNewestCheckRefreshesAndSharesItsScreenshot() {
		// Signed in without a device, the user lands on BindingDevicePage; goPage then opens the
		// simple check-up directly.
		signIn("814", false);
		page(BindingDevicePage.class);
		PageManager.getInstance().goPage(CheckupSimplePage.class);
		page(CheckupSimplePage.class);
		idle(500);
		// With no device there is no check to show, so the empty state is visible.
		assertTrue(ShadowToast.showedToast("本次体检无数据"));
		assertEquals(View.VISIBLE, view(R.id.ll_exam_null).getVisibility());

		// the device gets bound; refresh brings the newest check
		CarSet.getInstance().bindDeviceSn(sn);
		idle(100);
		// The same title image button is expected to refresh the check the first time and share a
		// screenshot the second time.
		View button = view(R.id.title_examination).findViewById(R.id.titlebar_right_image);
		button.performClick();
		idle(500);
		assertEquals(View.VISIBLE, view(R.id.scrollView_exam).getVisibility());
		assertEquals("92", ((TextView) view(R.id.exam_score)).getText().toString());
		ListView items = view(R.id.lv_exam);
		assertEquals(5, items.getAdapter().getCount());
		// Row 3 shows the long-term fuel trim item with its value as a percent.
		assertEquals("长期燃油修正", text(items, 3, R.id.tv_num_fault_code));
		assertEquals("12.5%", text(items, 3, R.id.tv_score));

		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		int opened = share.getOpenShareCount();
		// The old screenshot is deleted first, so the length check proves that a new one was
		// written.
		new File(Configs.SHARE_PATH_EXAM).delete();
		button.performClick();
		assertTrue(new File(Configs.SHARE_PATH_EXAM).length() > 0);
		assertEquals(opened + 1, share.getOpenShareCount());
		// The last share media must be the screenshot image at the share path.
		assertEquals(Configs.SHARE_PATH_EXAM, ((UMImage) share.getShareMedia().get(share.getShareMedia().size() - 1)).getImageUrl());
	}
}
