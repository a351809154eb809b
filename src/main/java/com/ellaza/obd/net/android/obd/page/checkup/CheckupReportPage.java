/*
 * Shows a remote checkup report in one web view that is kept across view recreation. The url
 * argument is checked in onCreate and loaded again on every onStart. Links that the page asks to
 * open in a new view start the fault code detail screen.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.webview.base.BaseWebView;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;

/**
 * 检测报告页
 *
 *
 */
public class CheckupReportPage extends TitlebarFragment {
	private CharSequence url;
	private MyWebView webView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails fast: a missing or empty url argument throws here, so launchers must pass a url
		// extra.
		url = getArgument_url();
		if(TextUtils.isEmpty(url)){
			throw new NullPointerException("缺少必须的参数:url");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once and returned again if the view is recreated, keeping its listener.
		if(webView == null){
			webView = new MyWebView(getContext());
			webView.setWebViewListener(new BaseWebView.WebViewListener() {
				@Override
				public void startUrlForNewView(String url, String params, String strmethod) {
					Intent intent = new Intent(getActivity(), FaultCodeDetailActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}
		return webView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(webView != null){
			// Loads on every start, so returning to this screen refreshes the report.
			webView.loadUrl(makeUrl());
		}
	}

	private String getArgument_url(){
		return getArguments() == null ? null : getArguments().getString("url");
	}

	private String makeUrl(){
		return getArgument_url();
	}

	@Override
	public void onDestroy() {
		if(webView != null){
			// Detached from its parent before destroy, and the field is cleared so no destroyed
			// view is returned later.
			if(webView.getParent() instanceof ViewGroup){
				((ViewGroup)webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
