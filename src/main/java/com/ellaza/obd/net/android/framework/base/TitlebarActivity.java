/*
 * Activity with a title bar above a fragment container. showFragment replaces the container's
 * fragment, optionally adding the change to the back stack, and back presses go first to a
 * TitlebarFragment in the container.
 */
package com.ellaza.obd.net.android.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.obd.view.TitleBarView;

/**
 * 带标题栏的Activity，标题栏下显示一个Fragment页面
 */
public class TitlebarActivity extends AppCompatActivity {

	private TitleBarView titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titlebar);
		titlebar = (TitleBarView) findViewById(R.id.titlebar);
	}

	public TitleBarView getTitlebar() {
		return titlebar;
	}

	/**
	 * 显示页面，tag为页面的类名
	 */
	public void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag is the simple class name, so findFragmentByTag can find a page by its class.
		transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		// Allowing state loss lets a page switch after onSaveInstanceState go through without
		// throwing, though the change may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * @param clearBackStack true drops the pages kept on the back stack first
	 */
	public void showFragment(Fragment fragment, boolean addToBackStack, Bundle args, boolean clearBackStack) {
		fragment.setArguments(args);
		if (clearBackStack) {
			// Pops every back-stack entry before the new page is shown.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		showFragment(fragment, addToBackStack);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// Only a TitlebarFragment can intercept back; otherwise the default pops the stack or
		// finishes.
		if (fragment instanceof TitlebarFragment && ((TitlebarFragment) fragment).onFragmentPressedBack()) {
			return;
		}
		super.onBackPressed();
	}
}
