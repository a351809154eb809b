/*
 * Single-method contract for code that must react when a WebView page completes.
 */
package com.ellaza.obd.net.android.framework.webview.base;

import android.webkit.WebView;

public interface PageStateListener {
    /**
     * 页面加载完毕后回调。
     * 
     * @param view
     * @param url
     */
    public void onPageFinished(WebView view, String url);
}
