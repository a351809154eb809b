/*
 * Hosts the violation-query fragments. On first creation it shows ViolationInfoPage when
 * CarStorageManager has stored cars, and ViolationAddCarPage otherwise. Back finishes the activity
 * at once while ViolationInfoPage is visible.
 */
package com.ellaza.obd.net.android.obd.page.violation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.obd.bean.CarInfoBean;
import com.ellaza.obd.net.android.obd.violation.CarStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "违章查询"的Activity
 */
public class ViolationInfoActivity extends TitlebarActivity {
	private static final String TAG = ViolationInfoActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragments, so no new one is
		// added.
		if (savedInstanceState == null) {
			ArrayList<CarInfoBean> allCarList = CarStorageManager.getInstance().getAllCarList();

			if (allCarList != null && allCarList.size() != 0) {
				showFragment(new ViolationInfoPage(), false);
			} else {
				showFragment(new ViolationAddCarPage(), false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		boolean isFinish = false;
		// Every fragment tagged with ViolationInfoPage's simple class name is checked, and a
		// visible one finishes the activity.
		for (Fragment fragment : fragments) {
			if (null != fragment) {
				LogUtil.d(TAG, "## 当前显示的Fragment::" + fragment.getTag() + ":::是否显示:" + fragment.isVisible());
			}
			// The list from getFragments may hold null entries, hence the null checks.
			if (null != fragment && fragment.getTag().equals(ViolationInfoPage.class.getSimpleName())) {
				if (fragment.isVisible()) {
					isFinish = true;
					finish();
				}
			}
		}
		// In every other case the default handling pops the back stack or finishes.
		if (!isFinish) {
			super.onBackPressed();
		}
	}

}
