/*
 * Hosts InputVin2Page, passing it a copy of the launching intent's extras as arguments, which must
 * include the "brand" entry the page reads.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.os.Bundle;

import com.ellaza.obd.foundation.base.BaseFragment;
import com.ellaza.obd.net.android.framework.base.TitlebarActivity;

public class InputVin2Activity extends TitlebarActivity {

	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fresh start creates the page; after recreation the restored fragment is kept
		// instead of adding another.
		if (savedInstanceState == null) {
			fragment = new InputVin2Page();
			if (getIntent() != null) {
				fragment.setArguments(new Bundle(getIntent().getExtras()));
			}
			showFragment(fragment, false);
		}
	}
}
