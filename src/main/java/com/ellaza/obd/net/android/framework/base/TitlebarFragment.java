/*
 * Fragment base for pages inside TitlebarActivity: it reaches that activity's title bar and has
 * back and key handlers that do nothing by default.
 */
package com.ellaza.obd.net.android.framework.base;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.ellaza.obd.foundation.base.BaseFragment;
import com.ellaza.obd.net.android.obd.view.TitleBarView;

/**
 * TitlebarActivity中显示的页面，使用该Activity的标题栏
 */
public class TitlebarFragment extends BaseFragment {

	public TitlebarActivity getTitlebarActivity() {
		FragmentActivity activity = getActivity();
		// Null when detached or hosted by another activity, and getTitlebar then returns null too.
		return activity instanceof TitlebarActivity ? (TitlebarActivity) activity : null;
	}

	public TitleBarView getTitlebar() {
		TitlebarActivity activity = getTitlebarActivity();
		return activity == null ? null : activity.getTitlebar();
	}

	/**
	 * 返回键处理，返回true表示已处理
	 */
	public boolean onFragmentPressedBack() {
		return false;
	}

	/**
	 * Returns false so the key is not consumed; subclasses override to handle keys.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
