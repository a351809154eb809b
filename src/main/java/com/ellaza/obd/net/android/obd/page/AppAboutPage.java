/*
 * Shows the about screen with a title and the app's version name, read from the installed package
 * info.
 */
package com.ellaza.obd.net.android.obd.page;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;

/**
 * 此类描述的是: 关于界面
 *
 */
public class AppAboutPage extends AppPage {
	@ViewInject(R.id.version_last)
	private TextView tvVersion;
	// 标题栏
	private TitleBar titleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_app_about);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_app_about);
		titleBar.setText(R.string.title_app_about, TitleBar.TitleArea.MID);
		try {
			// versionName comes from this app's own package info; the GET_CONFIGURATIONS flag only
			// adds configuration data and does not change it.
			String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			tvVersion.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
	}
}
