/*
 * Hosts the clear-fault-code page and passes it a copy of any launching intent extras as its
 * arguments.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * 清除故障码页
 *
 *
 */
public class ClearFaultCodeActivity extends TitlebarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when recreating from saved state, so only the first creation adds the page.
		if(savedInstanceState == null){
			TitlebarFragment fragment = new ClearFaultCodePage();
			if(getIntent() != null && getIntent().getExtras() != null){
				fragment.setArguments(new Bundle(getIntent().getExtras()));
			}
			showFragment(fragment, false);
		}
	}
}
