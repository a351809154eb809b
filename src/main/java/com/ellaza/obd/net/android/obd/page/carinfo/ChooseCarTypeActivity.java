/*
 * Hosts the car type chooser page in a titled activity and offers key presses to that page before
 * the default handling.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;

/**
 * @text 选择车型Activity
 */
public class ChooseCarTypeActivity extends TitlebarActivity {

	private ChooseCarTypePage fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page is created only on a fresh start; after recreation the fragment field stays
		// null, so keys are not forwarded.
		if (savedInstanceState == null) {
			fragment = new ChooseCarTypePage();
			showFragment(fragment, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key the page consumes (returns true) stops here; otherwise the activity's default
		// handling runs.
		if ((fragment != null) && fragment.isAdded()) {
			if (fragment.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
