/*
 * Shows the renewal payment result in a lazily created MyWebView. The result is the Serializable
 * OrderState stored under the argument key "resultState", which RenewResultActivity supplies by
 * copying its intent extras. Each onStart builds a URL from that state's pay result and expire
 * date and reloads the page. onDestroy detaches the web view, destroys it and clears the field.
 */
package com.ellaza.obd.net.android.obd.page.SIMCardRenew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.model.OrderState;

/**
 * 订单支付结果显示页面
 */

public class RenewResultPage extends TitlebarFragment {

    private static final String TAG = "RenewResultPage";
    private MyWebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView == null) {
            webView = new MyWebView(getContext());
        }
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.loadUrl(makeUrl());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private String makeUrl() {
        OrderState resultInfo = getResultInfo();
        StringBuilder sb = new StringBuilder(URLConfigs.WEB_RENEW_RESULT);
        // The URL has the form base?orderState=P&expireDate=E, where P and E are the string forms
        // of the two values.
        sb.append("?orderState=").append(resultInfo.getPayResult());
        sb.append("&expireDate=").append(resultInfo.getExpireDate());
        LogUtil.d(TAG, "支付结果页面URL:" + sb.toString());
        return sb.toString();
    }

    private OrderState getResultInfo() {
        // This returns null when no arguments were set, and also when the "resultState" key is
        // absent.
        return getArguments() == null ? null : (OrderState) getArguments().getSerializable("resultState");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is detached from its parent before being destroyed, so the container does
            // not hold a destroyed view.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
