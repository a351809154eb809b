/*
 * Shows fault code detail in a web view and adds a titlebar button that opens the clear-fault-code
 * screen. Here the url check and the button setup run in init on the first onCreateView, not in
 * onCreate. onStart reloads the url straight from the arguments.
 */
package com.ellaza.obd.net.android.obd.page.checkup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;

/**
 * 故障码详情页
 *
 *
 */
public class FaultCodeDetailPage extends TitlebarFragment{
	private MyWebView webView;
	private String url;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(webView == null){
			webView = new MyWebView(getContext());
			// init runs only when the web view is first built, so the button is added once.
			init();
		}
		return webView;
	}

	public void init(){
		url = getArgument_url();
		// A missing or empty url argument throws during the first view creation.
		if(TextUtils.isEmpty(url)){
			throw new NullPointerException("缺少必须的参数:url");
		}
		getTitlebar().showRightButton(getString(R.string.clear_fault_code), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started with no extras, because the clear page builds its own url from the
				// session.
				Intent intent = new Intent(getActivity(), ClearFaultCodeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if(webView != null){
			// Reads the argument again rather than the url field, and reloads on every start.
			webView.loadUrl(getArgument_url());
		}
	}

	private String getArgument_url(){
		return getArguments() == null ? null : getArguments().getString("url");
	}

	@Override
	public void onDestroy() {
		if(webView != null){
			if(webView.getParent() instanceof ViewGroup){
				((ViewGroup)webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
