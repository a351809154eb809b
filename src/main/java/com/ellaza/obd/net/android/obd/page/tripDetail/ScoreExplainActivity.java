/*
 * Shows the trip score explanation page. On a fresh start it builds the page, copies any launch
 * extras into its arguments and shows it; on recreation this method adds no new page.
 */
package com.ellaza.obd.net.android.obd.page.tripDetail;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * @Description 行程评分说明
 */
public class ScoreExplainActivity extends TitlebarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState == null) {
			TitlebarFragment fragment =	new ScoreExplainPage();
			if(getIntent() != null && getIntent().getExtras() != null) {
				fragment.setArguments(new Bundle(getIntent().getExtras()));
			}
			showFragment(fragment, false);
		}
	}
}
