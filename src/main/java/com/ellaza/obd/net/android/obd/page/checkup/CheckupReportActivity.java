/*
 * Hosts the checkup report page and hands it a copy of the launching intent's extras, where the
 * page reads its required url.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * 检测报告页的Activity
 *
 *
 */
public class CheckupReportActivity extends TitlebarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the activity is being recreated, so no second page is built here.
		if(savedInstanceState == null){
			TitlebarFragment fragment = new CheckupReportPage();
			if(getIntent() != null && getIntent().getExtras() != null){
				fragment.setArguments(new Bundle(getIntent().getExtras()));
			}
			showFragment(fragment, false);
		}
	}
}
