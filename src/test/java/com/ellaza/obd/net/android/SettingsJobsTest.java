/*
 * Drives the settings screen of the running app under Robolectric against the server replacement.
 * Each test signs in a fresh phone number, opens SettingPage through the mine tab and taps rows of
 * its six-row list by index. settingRowsOpenTheirPages asserts the row order, and the other tests'
 * indices depend on it: 2 clears the cache, 3 is about and 4 is the update check. The update test
 * edits the server's update JSON on the test class path and stops the server, then restores both
 * in a finally block so later tests see the original data and a running server.
 */
package com.ellaza.obd.net.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.host.ServerReplacement;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.webview.base.BasicJavaScript;
import com.ellaza.obd.net.android.obd.page.AccountPage;
import com.ellaza.obd.net.android.obd.page.AppAboutPage;
import com.ellaza.obd.net.android.obd.page.FunctionalActivationPage;
import com.ellaza.obd.net.android.obd.page.RemindOnoffPage;
import com.ellaza.obd.net.android.obd.page.SettingPage;
import com.ellaza.obd.net.android.obd.page.tripDetail.TripDetailActivity;
import com.ellaza.obd.net.android.obd.versionUpdate.BreakpointLoadService;
import com.ellaza.obd.net.android.obd.versionUpdate.UpdateAPPConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (UserCenterPage → SettingPage), the update check against the server replacement, and share. */
public class SettingsJobsTest extends AppTest {

	/** A new user with a car and a bound device signs in. */
	private void signIn(String phone) {
		// The device serial is "8" plus the phone, so each phone number binds its own device.
		// idle(1000) lets the loads after sign-in finish before the caller clicks.
		signIn(phone, "abc123", FuelCostJobsTest.car(phone, 92, 7.21, false), "8" + phone);
		idle(1000);
	}

	/** A signed-in user with a car and a bound device on SettingPage (我 → 设置), its switch list (event 609) shown. */
	private ListView openSettings(String phone) {
		// The mine list's position 3 is the settings entry. The click passes that position with no
		// row view.
		signIn(phone);
		click(R.id.rb_mine);
		((ListView) view(R.id.lv_mine_settings)).performItemClick(null, 3, 3);
		page(SettingPage.class);
		ListView rows = view(R.id.lv_settings);
		// The list is complete only when six children exist and the sixth row's rela_item is
		// visible. Before that, getChildAt can return null for a row the tests tap.
		waitFor(() -> rows.getChildCount() == 6 && rows.getChildAt(5).findViewById(R.id.rela_item).getVisibility() == View.VISIBLE);
		return rows;
	}

	private void tap(ListView rows, int row) {
		// Passes the row's own view, with position and id both equal to the index. idle(100) lets
		// the page change or toast happen before the caller asserts.
		rows.performItemClick(rows.getChildAt(row), row, row);
		idle(100);
	}

	@Test
	public void settingRowsOpenTheirPages() {
		ListView rows = openSettings("13918000001");
		// The expected titles in list order; their indices are the row numbers the other tests
		// tap.
		String[] names = { "账户设置", "通知提醒", "清除缓存", "关于", "软件更新", "功能激活" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_mine)).getText().toString());
		}
		// null marks the rows that open no page (clear cache and update), so the loop skips them.
		// Each opened page is left through the title bar's back button, and SettingPage must be
		// current again before the next tap.
		Class<?>[] opened = { AccountPage.class, RemindOnoffPage.class, null, AppAboutPage.class, null, FunctionalActivationPage.class };
		for (int i = 0; i < opened.length; i++) {
			if (opened[i] != null) {
				tap(rows, i);
				// asSubclass gives page() the Class of an AppPage it needs, and fails at once if
				// an entry is not one.
				page(opened[i].asSubclass(AppPage.class));
				click(R.id.titlebar_left);
				page(SettingPage.class);
			}
		}
	}

	@Test
	public void clearingTheCacheClearsStoredDeviceData() {
		ListView rows = openSettings("13918000002");
		// A freshly signed-in user with a bound device has two reminder contents stored in CarSet,
		// and the clear-cache row must empty them.
		assertEquals(2, CarSet.getInstance().GetRemindContents().length);
		tap(rows, 2);
		assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, CarSet.getInstance().GetRemindContents().length);
	}

	@Test
	public void aboutShowsTheAppVersion() {
		tap(openSettings("13918000003"), 3);
		page(AppAboutPage.class);
		assertEquals("2.0.0", ((TextView) view(R.id.version_last)).getText().toString());
	}

	@Test
	public void noUpdateDialogWhenTheVersionIsCurrent() {
		tap(openSettings("13918000004"), 4);
		// The checking toast shows first and the no-update toast replaces it once the server
		// answers. showedToast still finds the first one because ShadowToast records every toast
		// shown.
		waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("正在检测新版本..."));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Update → "立即更新" → BreakpointLoadService, whose download breaks off (the server goes down) and is resumed. */
	@Test
	public void aNewerVersionIsOfferedAndItsInterruptedDownloadResumed() throws Exception {
		ListView rows = openSettings("13918000005");
		// the update server's data, as the test's own copy on the test class path: one version ahead, a 1 MB apk
		Path data = Paths.get(getClass().getResource("/server-update.json").toURI());
		byte[] original = Files.readAllBytes(data);
		// Plain text replacement moves "ahead" from 0 to 1 and sets apk_size to 1048576 bytes. The
		// JSON's spacing must match these patterns exactly, or nothing changes and no dialog
		// appears.
		String ahead = new String(original, StandardCharsets.UTF_8).replaceFirst("\"ahead\": 0", "\"ahead\": 1")
				.replaceFirst("\"apk_size\": \\d+", "\"apk_size\": 1048576");
		Files.write(data, ahead.getBytes(StandardCharsets.UTF_8));
		// While the download runs, only the ".tmp" part file grows; the apk under UPDATE_FILE
		// appears only when it is complete.
		File apk = new File(UpdateAPPConstants.UPDATE_FILE), part = new File(apk.getPath() + ".tmp");
		Application app = RuntimeEnvironment.getApplication();
		try {
			startUpdate(rows, app);
			// Waits for the first bytes so the server is stopped mid-download rather than before
			// it starts.
			waitFor(() -> part.length() > 0);
			String base = System.getProperty("obd.server");
			ServerReplacement.stop();
			waitFor(() -> "新版本下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			// start() returns the server's base, which must equal the base the app was configured
			// with, or its URLs would now point elsewhere.
			assertEquals(base, ServerReplacement.start());
			long kept = part.length();
			// A part file between 0 and 1048576 bytes with no finished apk shows the download
			// really broke off.
			assertTrue(kept > 0 && kept < 1048576 && !apk.exists());
			// marks the part already loaded: a resumed download keeps it, a new one would overwrite it
			try (RandomAccessFile f = new RandomAccessFile(part, "rw")) {
				// Overwrites the first four bytes with 0xff. The server sends offset i as i % 251,
				// so its bytes there would be 0, 1, 2, 3.
				f.write(new byte[] { -1, -1, -1, -1 });
			}

			// Runs the same dialog and service start again. The reset inside startUpdate keeps the
			// first dialog from satisfying the wait.
			startUpdate(rows, app);
			waitFor(() -> apk.exists());
			byte[] got = Files.readAllBytes(apk.toPath());
			// The full length shows the rest was appended, and the four 0xff bytes show the part
			// was kept rather than fetched again.
			assertEquals(1048576, got.length);
			assertArrayEquals(new byte[] { -1, -1, -1, -1 }, Arrays.copyOf(got, 4));
			// Every later byte must equal its offset mod 251, for example offset 300 holds 49, so
			// a wrong resume offset shifts the pattern and fails here.
			for (int i = 4; i < got.length; i++) {
				assertEquals(i % 251, got[i] & 0xff);
			}
			idle(100);
			// After the download the app starts an install activity: ACTION_VIEW with the
			// package-archive MIME type on the finished file.
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
		} finally {
			// Puts the update data back, restarts the server in case the test failed while it was
			// stopped, and deletes the apk so the other tests see a current version.
			Files.write(data, original);
			ServerReplacement.start();
			apk.delete();
		}
	}

	/** 软件更新 → the dialog naming the newer version → "立即更新" → the service the app starts. */
	private void startUpdate(ListView rows, Application app) {
		// Forgets earlier dialogs so the wait below only accepts one shown for this tap.
		ShadowAlertDialog.reset();
		tap(rows, 4);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 2.1.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BreakpointLoadService.class.getName(), service.getComponent().getClassName());
		// Robolectric records the service start but runs nothing, so the test builds the service
		// from the recorded intent and calls onStartCommand with start id 1; the download runs
		// from here.
		Robolectric.buildService(BreakpointLoadService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void sharingATripBuildsItsContentAndOpensTheShareStandIn() {
		signIn("13918000006");
		TextView details = view(R.id.titlebar_right_text);
		// The title's right text reads 详情 only once the newest trip has loaded; clicking earlier
		// starts nothing.
		waitFor(() -> "详情".equals(details.getText().toString()));
		details.performClick();
		// The started activity is only recorded, so its TripId is read and TripDetailActivity is
		// built from the intent by hand.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String tripId = intent.getStringExtra("TripId");
		TripDetailActivity trip = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
		idle(100);
		android.webkit.WebView web = trip.findViewById(R.id.my_webview);
		String url = URLConfigs.WEB_TRIP_DETAIL + "?tripId=" + tripId;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(url.startsWith(System.getProperty("obd.server")));
		View share = trip.findViewById(R.id.titlebar_right_text);
		// The share button stays hidden until the page has finished loading.
		assertEquals(View.GONE, share.getVisibility());
		// the page loads and tells the app the trip's score and fuel cost through the bridge
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		((BasicJavaScript) shadowOf(web).getJavascriptInterface("mapbar")).getApp().setScoreAndFuelCosts("85", "12.5");
		// The bridge has just passed a score of 85 and a fuel cost of 12.5, as the page script
		// would.
		UMSocialService umeng = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Counts share openings before the click, so the check is for exactly one more, whatever
		// other tests left behind.
		int opened = umeng.getOpenShareCount();
		share.performClick();
		assertEquals(opened + 1, umeng.getOpenShareCount());
		WeiXinShareContent wx = null;
		// The last WeiXinShareContent among the share media is kept. If there is none, wx stays
		// null and the title check throws.
		for (UMediaObject m : umeng.getShareMedia()) {
			if (m instanceof WeiXinShareContent) {
				wx = (WeiXinShareContent) m;
			}
		}
		// Both bridge values appear in the title: score 85 and cost 12.5.
		assertEquals("我驾驶了一段85分的行程，油费12.5元", wx.getTitle());
		assertTrue(wx.getShareContent().startsWith("改善驾驶行为"));
		assertEquals(url, wx.getTargetUrl());
		assertTrue(wx.getShareImage().getImageUrl().startsWith("http"));
	}
}
