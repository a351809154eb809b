/*
 * Base class for the app's Robolectric UI tests. A class-level hook starts the server replacement
 * once and stores its address in the obd.server system property. Before each test a fresh
 * MainActivity is built and idled for 2000 ms; after each test it is torn down and the Manager
 * singleton is cleaned up. Subclasses drive the app through the helpers: page(Class) waits on
 * PageManager's current page, view/type/click act on that page's content view, and account, login
 * and signIn combine into a signed-in user. The main looper's clock only moves inside idle and
 * waitFor, so every UI step must call one of them before its effects can be checked.
 */
package com.ellaza.obd.net.android;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.host.ServerReplacement;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (MainActivity built by Robolectric) with the server replacement running and
 * obd.server pointing at it; the native library is replaced by the shadows of stubs/host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * restart replaces this controller and the activity below, so helpers read the fields each
	 * time instead of keeping their own copy.
	 */
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/**
	 * Runs once per class before any activity is built, so every test in the class and the app it
	 * starts see the same server address.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("obd.server", ServerReplacement.start());
	}

	@Before
	public void startApp() {
		// the host's media player plays the app's raw sounds (SNscanningPage's beep)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup() drives create, start, post-create and resume. The 2000 ms idle then runs the
		// delayed startup work, such as the splash, on the main looper's clock.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(2000);
	}

	@After
	public void stopApp() {
		// The lifecycle is only driven down while the activity is still alive, because a test may
		// already have finished or destroyed it.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// The Manager singleton outlives the activity, so it is cleaned up after every test to
		// keep its state out of the next test in the same JVM.
		Manager.getInstance().cleanup();
	}

	/** Runs the main looper for the given time of the app's clock. */
	protected void idle(long ms) {
		// The main looper is paused under Robolectric. idleFor advances its clock and runs every
		// task due within the window, including postDelayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, letting worker threads (HTTP) go on meanwhile. */
	protected void waitFor(Callable<Boolean> condition) {
		try {
			// Up to 200 rounds with a 25 ms real sleep each, so about 5 seconds of wall time. Each
			// round first runs the main-looper tasks due now, which is where results posted back
			// from worker threads arrive. Any exception from the condition is turned into an
			// AssertionError.
			for (int i = 0; i < 200; i++) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				Thread.sleep(25);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Reached only after all 200 rounds fail the condition.
		fail("condition not reached");
	}

	protected AppPage page() {
		return PageManager.getInstance().getCurrentPage();
	}

	protected <T extends AppPage> T page(Class<T> cls) {
		// Waits rather than asserting, because a page change can follow asynchronous work such as
		// an HTTP call.
		waitFor(() -> cls.isInstance(page()));
		return cls.cast(page());
	}

	protected <T extends View> T view(int id) {
		// Searches only the current page's content view. Views of activities built separately,
		// such as ChooseCarTypeActivity, must be found on that activity instead.
		T v = page().getContentView().findViewById(id);
		if (v == null) {
			fail("no view " + id + " on " + page());
		}
		return v;
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void click(int id) {
		View v = view(id);
		// A hidden or gone control fails the test, so clicks reach only what a user could see. The
		// 100 ms idle afterwards runs the work the click handler posted.
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
		idle(100);
	}

	/** The texts of the views, joined by "|". */
	protected String text(int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between entries: two views showing "a" and "b" give "a|b".
			b.append(b.length() > 0 ? "|" : "").append(((TextView) view(id)).getText());
		}
		return b.toString();
	}

	protected static String toast() {
		// The text of the newest toast shown so far in the test. The other tests compare it right
		// after the action that should show it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The number ending the last "SMS" the SDK stand-in logged (tag ObdSdkHost) for this phone: a code or a new password. */
	protected static String sms(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ObdSdkHost")) {
			// The lazy .*? lets (\d+)$ take the whole run of digits at the end of the message: a
			// message ending ": code 4821" yields "4821". The loop keeps the last match, so a
			// later SMS to the same phone wins.
			Matcher m = Pattern.compile("SMS to " + phone + ": .*?(\\d+)$").matcher(item.msg);
			if (m.find()) {
				code = m.group(1);
			}
		}
		// Fails when no log entry for this phone ends in digits.
		assertNotNull("no SMS to " + phone, code);
		return code;
	}

	/**
	 * An activated account in the cloud stand-in, made with the SDK calls of RegisterPage and ActivatePage (that login's
	 * event dropped), with the car file and the bound device sn when not null; the SDK is logged out again.
	 */
	protected void account(String phone, String pwd, ObdSetVehicleInfo car, String sn) {
		// Waiting for LoginPage first lets app startup finish before the SDK is called directly.
		page(LoginPage.class);
		UserCenter uc = UserCenter.getInstance();
		uc.register(phone, pwd);
		// This call makes the SMS entry that sms(phone) reads on the next line, so the order of
		// these two lines matters.
		uc.requireActivateCode(phone, 0);
		uc.activate(phone, null, sms(phone));
		uc.cancel(uc.login(phone, pwd));
		if (car != null) {
			CarSet.getInstance().SetVehicleFile(car);
		}
		if (sn != null) {
			CarSet.getInstance().bindDeviceSn(sn);
		}
		// Ends logged out, so that login can still type the credentials on LoginPage.
		uc.logout();
		idle(100);
	}

	/** Types phone and password on LoginPage and taps 登录. */
	protected void login(String phone, String pwd) {
		page(LoginPage.class);
		type(R.id.et_phone, phone);
		type(R.id.et_password, pwd);
		// click asserts that the button is visible and idles 100 ms, so the login request has
		// started but may not be finished yet.
		click(R.id.btn_login);
	}

	/** A new account (see account) whose user signs in on LoginPage and lands on MainPage. */
	protected void signIn(String phone, String pwd, ObdSetVehicleInfo car, String sn) {
		account(phone, pwd, car, sn);
		login(phone, pwd);
		// Fails through waitFor's timeout if the login never reaches MainPage.
		page(MainPage.class);
	}

	/** The app starts again as after closing it: a new MainActivity, splash and auto-login; the stand-in keeps its store on disk. */
	protected void restart() {
		// Same teardown as stopApp, but without the isDestroyed check, so the current activity
		// must still be alive.
		controller.pause().stop().destroy();
		Manager.getInstance().cleanup();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(2000);
	}
}
