/*
 * Shows vehicle trend analysis in one reused web view. The url argument is required and checked in
 * onCreate, then reloaded from the arguments on every onStart. In onDestroy the view is detached
 * and destroyed.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;

/**
 * 车辆趋势分析页
 *
 *
 */
public class VehicleTendencyPage extends TitlebarFragment {
	private CharSequence url;
	private MyWebView webView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent or empty url throws, which stops the page before any view is made.
		url = getArgument_url();
		if(TextUtils.isEmpty(url)){
			throw new NullPointerException("缺少必须的参数:url");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once, so a recreated view hierarchy gets the same web view back.
		if(webView == null){
			webView = new MyWebView(getContext());
		}
		return webView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(webView != null){
			webView.loadUrl(getArgument_url());
		}
	}

	private String getArgument_url(){
		return getArguments() == null ? null : getArguments().getString("url");
	}

	@Override
	public void onDestroy() {
		if(webView != null){
			// Removing it from the parent first keeps the container from holding a destroyed view.
			if(webView.getParent() instanceof ViewGroup){
				((ViewGroup)webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
