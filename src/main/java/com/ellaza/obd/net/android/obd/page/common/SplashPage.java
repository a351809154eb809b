/*
 * Shows the splash layout and waits one second after initData. It then tries an automatic login,
 * opens the main page on success or the login page otherwise, and finishes itself in both cases.
 */
package com.ellaza.obd.net.android.obd.page.common;

import android.os.Bundle;
import android.os.Handler;

import com.ellaza.obd.UserCenter;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.model.AppPage;

/**
 * 启动页：自动登录成功进入主页，否则进入登录页
 */
public class SplashPage extends AppPage {

	private static final long DELAY = 1000;

	/**
	 * Created without a looper argument, so it uses the page's own thread, and the delayed start
	 * runs there.
	 */
	private final Handler handler = new Handler();

	private final Runnable start = new Runnable() {
		@Override
		public void run() {
			if (UserCenter.getInstance().loginAutomatically()) {
				PageManager.getInstance().goPage(MainPage.class);
			} else {
				PageManager.getInstance().goPage(LoginPage.class);
			}
			PageManager.getInstance().finishPage(SplashPage.class);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_splash);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		handler.postDelayed(start, DELAY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops a page destroyed within the second from navigating
		// afterwards.
		handler.removeCallbacks(start);
	}
}
