/*
 * Hosts every page. onCreate sets the static instance, initializes the SDK manager, the map
 * controller and the page manager in that order, then opens the splash page. Back presses and
 * activity results go to the current page; back then falls through to the page stack and finally
 * to finishing the activity.
 */
package com.ellaza.obd.net.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.ellaza.obd.Manager;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.SDCardUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.page.common.SplashPage;

/**
 * 唯一承载AppPage的Activity：地图及其按钮，其上为页面容器
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Set in onCreate and never cleared, so it refers to the most recently created instance.
	 */
	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pages read this in their constructors.
		instance = this;
		// The page stack is not saved, so the FragmentManager must not restore pages either.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		LayoutUtils.setActivity(this);
		// Data directory under the storage root, passed to Manager.init.
		String appPath = SDCardUtil.getSdCardPath(this) + "/mapbar/obd_gsm";
		Manager.getInstance().init(this, SDKManager.getInstance(), appPath);
		MapController.getInstance().init();
		PageManager.getInstance().init(this, R.id.page_container);
		PageManager.getInstance().goPage(SplashPage.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK goes to the page: some pages consume every key they get.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Builds a down event so the on-screen back and the hardware key share one path.
		back(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The page may handle back itself; otherwise the previous page is shown, or with none the
	 * activity ends.
	 */
	private void back(KeyEvent event) {
		PageManager pageManager = PageManager.getInstance();
		AppPage page = pageManager.getCurrentPage();
		if (page != null && page.onKeyDown(KeyEvent.KEYCODE_BACK, event)) {
			return;
		}
		// With one page left, back ends the activity instead of emptying the stack.
		if (pageManager.getPageCount() > 1) {
			pageManager.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppPage page = PageManager.getInstance().getCurrentPage();
		if (page != null) {
			// Only the page on top receives results, even if a page below started the request.
			page.onActivityResult(requestCode, resultCode, data);
		}
	}
}
