/*
 * Shows the trip score explanation as a web page inside a titled fragment. onCreateView sets the
 * title and, on first use only, builds one MyWebView and loads a fixed URL from URLConfigs. Later
 * calls return that same view, so the page is not loaded again. onDestroy detaches and destroys
 * the view.
 */
package com.ellaza.obd.net.android.obd.page.tripDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;

/**
 * @Description 行程评分说明页
 */
public class ScoreExplainPage extends TitlebarFragment {
	private MyWebView webView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getTitlebar().setTitle(R.string.title_score_explain);
		if (webView == null) {
			webView = new MyWebView(getContext());
			webView.loadUrl(URLConfigs.WEB_TRIP_SCORE_EXPLAIN);
		}
		return webView;
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// 先从父视图移除再销毁
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			// Clearing the field makes a later onCreateView build and load a new view instead of
			// returning a destroyed one.
			webView = null;
		}
		super.onDestroy();
	}
}
