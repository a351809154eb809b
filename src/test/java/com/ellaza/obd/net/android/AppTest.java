package com.ellaza.obd.net.android;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.host.ServerReplacement;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.model.AppPage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (MainActivity built by Robolectric) with the server replacement running and
 * obd.server pointing at it; the native library is replaced by the shadows of stubs/host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("obd.server", ServerReplacement.start());
	}

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(2000);
	}

	@After
	public void stopApp() {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		Manager.getInstance().cleanup();
	}

	/** Runs the main looper for the given time of the app's clock. */
	protected void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, letting worker threads (HTTP) go on meanwhile. */
	protected void waitFor(Callable<Boolean> condition) {
		try {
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
		fail("condition not reached");
	}

	protected AppPage page() {
		return PageManager.getInstance().getCurrentPage();
	}

	protected <T extends AppPage> T page(Class<T> cls) {
		waitFor(() -> cls.isInstance(page()));
		return cls.cast(page());
	}

	protected <T extends View> T view(int id) {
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
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
		idle(100);
	}
}
