/*
 * Hosts the fault code detail page, which the checkup report opens with a url extra; that extra is
 * copied into the page's arguments.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * 故障码详情页的Activity
 *
 *
 */
public class FaultCodeDetailActivity extends TitlebarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, when a saved state exists.
		if(savedInstanceState == null){
			TitlebarFragment fragment = new FaultCodeDetailPage();
			if(getIntent() != null && getIntent().getExtras() != null){
				fragment.setArguments(new Bundle(getIntent().getExtras()));
			}
			showFragment(fragment, false);
		}
	}
}
