/*
 * Hosts the firmware info page in a titlebar activity. The page is built only on a fresh start and
 * receives a copy of the launching intent's extras as its arguments.
 */
package com.ellaza.obd.net.android.obd.page.setting;

import android.os.Bundle;

import com.ellaza.obd.foundation.base.BaseFragment;
import com.ellaza.obd.net.android.framework.base.TitlebarActivity;

public class FirmwareInfoActivity extends TitlebarActivity {
	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			fragment = new FirmwareInfoPage();
			if (getIntent() != null && getIntent().getExtras() != null) {
				fragment.setArguments(new Bundle(getIntent().getExtras()));
			}
			showFragment(fragment, false);
		}
	}
}
