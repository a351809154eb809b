package com.ellaza.obd.net.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.ObdSetRemindContent;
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
import com.umeng.socialize.media.UMediaObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckupMessageJobsTest extends AppTest {

	private static final String PWD = "pw1414";
	private static int next = 1;
	private String phone, sn;

	/** Closes the app, so its pages' SDK listeners do not answer the next test's events. */
	@After
	public void closeApp() {
		controller.pause().stop().destroy();
	}

	/** An activated account whose car file (and device) are in the cloud; the user signs in on the login page. */
	private void signIn(String snHead, boolean bound) {
		phone = "1391414" + String.format("%04d", next);
		sn = snHead + String.format("%07d", next++);
		page(LoginPage.class);
		UserCenter uc = UserCenter.getInstance();
		uc.register(phone, PWD);
		uc.requireActivateCode(phone, 0);
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("ObdSdkHost");
		String msg = sms.get(sms.size() - 1).msg;
		uc.activate(phone, "", msg.substring(msg.length() - 6));
		uc.cancel(uc.login(phone, PWD));
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		car.vin = "LFV2A21K8G3" + sn.substring(4);
		car.carCode = "京B" + sn.substring(5);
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
		idle(1000);
	}

	private Screen tab() {
		click(R.id.rb_examinations);
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.base_main);
		return new Screen(f.getView());
	}

	/** The web view of a page and what it loaded. */
	private static class Screen {
		final WebView web;
		final View root;

		Screen(View root) {
			this.root = root;
			this.web = find(root, WebView.class);
		}

		String url() {
			return shadowOf(web).getLastLoadedUrl();
		}

		Object bridge() {
			return shadowOf(web).getJavascriptInterface("mapbar");
		}

		/** The page navigates to a URL; true when the app took it over. */
		boolean go(String url) {
			return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		}

		TextView title(int id) {
			return root.getRootView().findViewById(id);
		}
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Calls a bridge method on its own thread, as WebView's JavaBridge does, while the main looper runs. */
	private Object js(Object target, String name, Object... args) {
		Method found = null;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				found = m;
			}
		}
		assertTrue(name, found != null && found.isAnnotationPresent(JavascriptInterface.class));
		final Method m = found;
		m.setAccessible(true);
		final Object[] out = new Object[2];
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
		if (out[1] != null) {
			throw new AssertionError(out[1]);
		}
		return out[0];
	}

	/** The activity the app just started, checked and built. */
	private Activity follow(Activity from, Class<? extends Activity> cls, String url) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		if (url != null) {
			assertEquals(url, i.getStringExtra("url"));
		}
		Activity a = Robolectric.buildActivity(cls, i).setup().get();
		idle(500);
		return a;
	}

	private Screen web(Activity a) {
		return new Screen(a.getWindow().getDecorView());
	}

	private void row(int listId, int position) {
		AdapterView<?> list = view(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(500);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void checkupTabLoadsDeepCheckOfSessionAndOpensReportsAndClearFaultCodes() throws Exception {
		signIn("814", true);
		Screen tab = tab();
		waitFor(() -> tab.url() != null);
		Uri u = Uri.parse(tab.url());
		String userId = UserCenter.getInstance().getCurrentIdAndType().userId, token = UserCenter.getInstance().getCurrentUserToken();
		File store = new File(activity.getFilesDir().getParentFile(), "obd_sdk_store.json");
		String carId = new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8")).getJSONObject("accounts")
				.getJSONObject(phone).getJSONObject("vehicle").getString("cpCarId");
		assertEquals(URLConfigs.WEB_DEEP_CHECKUP, tab.url().substring(0, tab.url().indexOf('?')));
		assertTrue(URLConfigs.WEB_DEEP_CHECKUP.startsWith(System.getProperty("obd.server")));
		assertEquals(userId, u.getQueryParameter("userId"));
		assertEquals(carId, u.getQueryParameter("carId"));
		assertEquals(token, u.getQueryParameter("token"));
		assertEquals(sn, u.getQueryParameter("sn"));

		String base = URLConfigs.HOST_1 + "/deepCheck/";
		js(tab.bridge(), "startUrlForNewView", base + "trend.html", "趋势", "VehicleTendencyPage");
		assertEquals(base + "trend.html", web(follow(activity, VehicleTendencyActivity.class, base + "trend.html")).url());
		js(tab.bridge(), "startUrlForNewView", base + "fault.html?code=P0300", "故障码", "FaultCodeDetailPage");
		follow(activity, FaultCodeDetailActivity.class, base + "fault.html?code=P0300");
		js(tab.bridge(), "startUrlForNewView", base + "report.html", "报告", "CheckupReportPage");
		Activity report = follow(activity, CheckupReportActivity.class, base + "report.html");
		Screen reportWeb = web(report);
		assertEquals(base + "report.html", reportWeb.url());

		// the report's links open the fault detail, whose title button opens the clearing page
		js(reportWeb.bridge(), "startUrlForNewView", base + "fault.html?code=P0171", "故障码", "");
		Activity fault = follow(report, FaultCodeDetailActivity.class, base + "fault.html?code=P0171");
		Screen faultWeb = web(fault);
		assertEquals(base + "fault.html?code=P0171", faultWeb.url());
		TextView clear = faultWeb.title(R.id.titlebar_right_text);
		assertEquals("清除故障码", clear.getText().toString());
		clear.performClick();
		Activity cleaner = follow(fault, ClearFaultCodeActivity.class, null);
		assertEquals(URLConfigs.WEB_CLEAR_FAULT_CODES + "?userId=" + userId + "&token=" + token, web(cleaner).url());
	}

	@Test
	public void checkupTabLoadsBaseCheckFor836Devices() {
		signIn("836", true);
		Screen tab = tab();
		waitFor(() -> tab.url() != null);
		assertTrue(tab.url(), tab.url().startsWith(URLConfigs.WEB_BASE_CHECKUP + "?userId="));
		assertTrue(tab.url().endsWith("&sn=" + sn));
	}

	@Test
	public void demoModeShowsSimulatedReportAndBridgeServesThePage() throws Exception {
		page(LoginPage.class);
		click(R.id.tv_go_simulation);
		page(MainPage.class);
		Screen tab = tab();
		assertEquals(URLConfigs.WEB_MODEL_CHECKUP, tab.url());
		Object app = js(tab.bridge(), "getApp");

		int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		assertEquals(String.valueOf(versionCode), js(app, "getVersionCode"));

		// title bar set up by the page; its right button calls the page's function
		js(app, "initTitlebar", "{\"title\":\"深度体检\",\"rightButton\":{\"visiable\":true,\"text\":\"分享\",\"action\":\"onShare\"}}");
		assertEquals("深度体检", tab.title(R.id.titlebar_title).getText().toString());
		TextView right = tab.title(R.id.titlebar_right_text);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("分享", right.getText().toString());
		right.performClick();
		assertEquals("javascript:onShare()", tab.url());
		js(app, "initTitlebar", "{\"title\":\"深度体检\",\"rightButton\":{\"visiable\":false}}");
		assertEquals(View.GONE, right.getVisibility());
		tab.web.loadUrl(URLConfigs.WEB_MODEL_CHECKUP);

		// local storage per host, kept in the app's files
		js(app, "setLocalStorage", "lastCheck", "{\"score\":92}");
		assertEquals("{\"score\":92}", js(app, "getLocalStorage", "lastCheck"));
		assertTrue(new File(activity.getFilesDir(), "webLocalStorage/127.0.0.1_lastCheck").exists());
		js(app, "removeLocalStorage", "lastCheck");
		assertEquals("", js(app, "getLocalStorage", "lastCheck"));
		assertFalse(new File(activity.getFilesDir(), "webLocalStorage/127.0.0.1_lastCheck").exists());

		// network state
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Object network = js(js(tab.bridge(), "getDevice"), "getNetwork");
		assertEquals(1, js(network, "getStatus"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, js(network, "getStatus"));

		// the OBD object
		Object obd = js(tab.bridge(), "getOBD");
		assertEquals(true, js(obd, "isCommandSupport", "ATDO"));
		assertEquals(false, js(obd, "getAutoLockState"));
		js(obd, "setAutoLockState", true);
		assertEquals(true, js(obd, "getAutoLockState"));
		assertEquals(true, js(obd, "getDeviceConnectionState"));
		assertEquals(true, js(obd, "isSpecialCarFW"));

		// a new view opened by the page keeps its data for the next page
		js(app, "openWebPage", URLConfigs.HOST_1 + "/deepCheck/trend.html", "趋势", "VehicleTendencyPage");
		follow(activity, VehicleTendencyActivity.class, URLConfigs.HOST_1 + "/deepCheck/trend.html");
		assertEquals("VehicleTendencyPage", js(js(app, "getPageManager"), "getOpenData"));

		// the embeddedWeb links
		assertTrue(tab.go("mapbar://embeddedWeb/system/copy?text=P0300"));
		assertEquals("P0300", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(tab.go("mapbar://embeddedWeb/system/browser?url=" + Uri.encode("http://example.com/a")));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/a", view.getDataString());
		assertTrue(tab.go("mapbar://embeddedWeb/browser?url=" + Uri.encode(URLConfigs.HOST_1 + "/r.html") + "&title=x&data=CheckupReportPage"));
		idle(100);
		follow(activity, CheckupReportActivity.class, URLConfigs.HOST_1 + "/r.html");
		assertTrue(tab.go("tel:01012345678"));
		assertEquals("tel:01012345678", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(tab.go(URLConfigs.HOST_1 + "/next.html"));
	}

	@Test
	public void messageBoxLoadsItsListAndSharesFromTheTitle() {
		signIn("814", true);
		click(R.id.rb_mine);
		row(R.id.lv_mine_settings, 0);
		Screen box = web(follow(activity, MessageActivity.class, null));
		Uri u = Uri.parse(box.url());
		assertTrue(box.url(), box.url().startsWith(System.getProperty("obd.server") + "/w/3in1/list.html?"));
		assertEquals("official", u.getQueryParameter("channel"));
		assertEquals(js(js(box.bridge(), "getApp"), "getVersionCode"), u.getQueryParameter("version"));
		assertEquals("all", u.getQueryParameter("city"));
		assertEquals("obd_android", u.getQueryParameter("useProduct"));

		assertTrue(box.go("mapbar://embeddedWeb/parts/title/right?text=" + Uri.encode("分享")));
		TextView share = box.title(R.id.titlebar_right_text);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals("分享", share.getText().toString());
		share.performClick();
		assertEquals("javascript:onTitleRightClick()", box.url());

		// a message opened by the list shows in the same view
		js(box.bridge(), "startUrlForNewView", System.getProperty("obd.server") + "/w/3in1/detail.html?id=7", "消息", "");
		assertEquals(System.getProperty("obd.server") + "/w/3in1/detail.html?id=7", box.url());
	}

	@Test
	public void remindersListTimeAndTextAndClearEmptiesThem() {
		signIn("814", true);
		long t1 = 1716000000000L, t2 = 1716090000000L;
		// what the push receiver keeps when reminders arrive
		CarSet.getInstance().InsertRemindContent(new ObdSetRemindContent("车辆电压过低，请及时检查", t1));
		CarSet.getInstance().InsertRemindContent(new ObdSetRemindContent("车辆发生震动", t2));
		click(R.id.rb_mine);
		row(R.id.lv_mine_settings, 1);
		Activity remind = follow(activity, RemindActivity.class, null);
		ListView list = find(remind.getWindow().getDecorView(), ListView.class);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("车辆发生震动", text(first, R.id.tv_remind_content));
		assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(t2), text(first, R.id.tv_remind_time));
		assertEquals("车辆电压过低，请及时检查", text(list.getAdapter().getView(1, null, list), R.id.tv_remind_content));

		TextView clear = web(remind).title(R.id.titlebar_right_text);
		assertEquals("清空", clear.getText().toString());
		clear.performClick();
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
		row(R.id.lv_settings, 3);
		Activity info = follow(activity, FirmwareInfoActivity.class, null);
		ListView list = info.findViewById(R.id.listview1);
		String[][] rows = { { "MTK版本号", "MTK_V1.3.2" }, { "固件版本号", "OTA_V2.1.6" }, { "车辆型号", "大众 速腾" }, { "车架号", "LFV2A21K8G3123456" } };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View r = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(r, R.id.key));
			assertEquals(rows[i][1], text(r, R.id.value));
		}
	}

	@Test
	public void simpleCheckupShowsNewestCheckRefreshesAndSharesItsScreenshot() {
		signIn("814", false);
		page(BindingDevicePage.class);
		PageManager.getInstance().goPage(CheckupSimplePage.class);
		page(CheckupSimplePage.class);
		idle(500);
		assertTrue(ShadowToast.showedToast("本次体检无数据"));
		assertEquals(View.VISIBLE, view(R.id.ll_exam_null).getVisibility());

		// the device gets bound; refresh brings the newest check
		CarSet.getInstance().bindDeviceSn(sn);
		idle(100);
		View button = view(R.id.title_examination).findViewById(R.id.titlebar_right_image);
		button.performClick();
		idle(500);
		assertEquals(View.VISIBLE, view(R.id.scrollView_exam).getVisibility());
		assertEquals("92", ((TextView) view(R.id.exam_score)).getText().toString());
		ListView items = view(R.id.lv_exam);
		assertEquals(5, items.getAdapter().getCount());
		View fuel = items.getAdapter().getView(3, null, items);
		assertEquals("长期燃油修正", text(fuel, R.id.tv_num_fault_code));
		assertEquals("12.5%", text(fuel, R.id.tv_score));

		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		int opened = share.getOpenShareCount();
		new File(Configs.SHARE_PATH_EXAM).delete();
		button.performClick();
		assertTrue(new File(Configs.SHARE_PATH_EXAM).length() > 0);
		assertEquals(opened + 1, share.getOpenShareCount());
		UMediaObject media = share.getShareMedia().get(share.getShareMedia().size() - 1);
		assertEquals(Configs.SHARE_PATH_EXAM, ((UMImage) media).getImageUrl());
	}
}
