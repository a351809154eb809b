/*
 * Shows the clear-fault-code web page in one reused web view. Each time the fragment starts, it
 * loads a url built from the current session's user id and token.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;

/**
 * 清除故障码页
 *
 *
 */
public class ClearFaultCodePage extends TitlebarFragment {
	private MyWebView webView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created once and returned again if the view is recreated.
		if(webView == null){
			webView = new MyWebView(getContext());
		}
		return webView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(webView != null){
			webView.loadUrl(makeUrl());
		}
	}

	private String makeUrl(){
		// The first parameter is joined with ?, so the base constant must carry no query string.
		// With userId 42 and token abc, the result is the base followed by ?userId=42&token=abc.
		Session session = OBDApplication.getInstance().getSession();
		StringBuilder sb = new StringBuilder(URLConfigs.WEB_CLEAR_FAULT_CODES);
		sb.append("?userId=").append(session.getUserId());
		sb.append("&token=").append(session.getToken());
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		if(webView != null){
			// Detached from its parent before destroy so the parent holds no destroyed view.
			if(webView.getParent() instanceof ViewGroup){
				((ViewGroup)webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
