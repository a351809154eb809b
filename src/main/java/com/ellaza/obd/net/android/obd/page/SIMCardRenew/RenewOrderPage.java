/*
 * Shows the SIM renewal order web page in one MyWebView that the fragment creates lazily and keeps
 * for its lifetime. Each onStart reloads the page from a URL built from the application session:
 * the order base address plus userId, sn and token query parameters. onDestroy detaches and
 * destroys the web view and clears the field, so a later onCreateView would build a new one.
 */
package com.ellaza.obd.net.android.obd.page.SIMCardRenew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.webview.base.BaseWebView;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;

/**
 * 生成订单页面
 */

public class RenewOrderPage extends TitlebarFragment {

    private static final String TAG = "RenewOrderPage";
    private MyWebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The existing web view is returned when the fragment's view is recreated, so the same
        // instance and listener are kept.
        if (webView == null) {
            webView = new MyWebView(getContext());
            webView.setWebViewListener(new BaseWebView.WebViewListener() {

                @Override
                public void startUrlForNewView(String url, String title, String exparms) {
                    
                }
            });
        }
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The field is null only after onDestroy. Reloading on every start makes the URL use the
        // session values current at that moment.
        if (webView != null) {
            webView.loadUrl(makeUrl());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    private String makeUrl() {
        Session session = OBDApplication.getInstance().getSession();
        // The result has the form base?userId=U&sn=S&token=T, with values appended as their string
        // form.
        StringBuilder sb = new StringBuilder(URLConfigs.WEB_RENEW_ORDERS);
        sb.append("?userId=").append(session.getUserId());
        sb.append("&sn=").append(session.getSn());
        // 日志中不输出token
        LogUtil.d(TAG, "订单页面URL:" + sb.toString());
        // The token is added only after the log call, so the logged URL ends at the sn parameter
        // while the returned URL carries all three.
        sb.append("&token=").append(session.getToken());
        return sb.toString();
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is removed from its parent before destroy, so no container keeps a
            // destroyed web view in its hierarchy.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup)webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

}
