/*
 * Shows one trip's detail web page for the trip id passed as the TripId argument, and lets the
 * user share it. onCreateView wires the web view and the titlebar, then loads the detail URL built
 * from that id. The share button stays hidden until the page finishes loading. Tapping it shares
 * text built from a stored score and fuel cost pair, or a generic line when none is stored.
 * onDestroy detaches and destroys the web view.
 */
package com.ellaza.obd.net.android.obd.page.tripDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.sp.PreferencesConfig;
import com.ellaza.obd.net.android.framework.webview.base.BaseWebView;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;
import com.ellaza.obd.net.android.obd.view.TitleBarView;
import com.umeng.social.UMengSocialComponent;

/**
 * @Description 行程详情页
 */
public class TripDetailPage extends TitlebarFragment {
    private static final String TAG = "TripDetailPage";
    private   MyWebView webView;
    private String tripId;
    private static final String SHARE_IMAGE_URL = "http://img.25pp.com/uploadfile/app/icon/20170407/1491532653778993.jpg@140w_140h";
    private TitleBarView titlebar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.page_tripdetail, null);
        // getArguments() must be non-null, so the host has to set arguments. If TripId is absent,
        // tripId is null and the URL ends in tripId=null.
        tripId = getArguments().getString("TripId");
        webView = (MyWebView) contentView.findViewById(R.id.my_webview);
        // Any request from the page to open a new view ignores its url, title and data and opens
        // the score explanation screen.
        webView.setWebViewListener(new BaseWebView.WebViewListener() {
            @Override
            public void startUrlForNewView(String url, String title, String data) {
                Intent intent=new Intent(getActivity (),ScoreExplainActivity.class);
                startActivity (intent);
            }
        });
        // This must run before loadUrl, so that titlebar is assigned by the time onPageFinished
        // uses it.
        setTitleBar();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                titlebar.setRightButtonVisibility(true);

            }
        });
        webView.loadUrl(makeUrl());
        return contentView;
    }

    private void setTitleBar() {
        titlebar = getTitlebar();
        titlebar.setRightButtonVisibility(false);
        titlebar.setRightButtonText("分享");
        titlebar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String  score_fuelCosts = PreferencesConfig.SCORE_AND_FUEL_COST.get();
                if(!TextUtils.isEmpty(score_fuelCosts)){
                    // The stored value is read as score, then fuel cost, separated by a comma. For
                    // example, "85,12.5" shares a trip scored 85 with a fuel cost of 12.5.
                    String[] strs = score_fuelCosts.split(",");
                    UMengSocialComponent.getInstance(getContext()).shareUMeng("我驾驶了一段"+strs[0]+"分的行程，油费"+strs[1]+"元", "改善驾驶行为，降低驾驶风险，图吧汽车卫士与您同行！", URLConfigs.WEB_TRIP_DETAIL+"?tripId="+tripId, SHARE_IMAGE_URL, getActivity());

                }else{
                    UMengSocialComponent.getInstance(getContext()).shareUMeng("我驾驶了一段行程,小伙伴们快来围观吧！", "改善驾驶行为，降低驾驶风险，图吧汽车卫士与您同行！", URLConfigs.WEB_TRIP_DETAIL+"?tripId="+tripId, SHARE_IMAGE_URL, getActivity());

                }

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Produces WEB_TRIP_DETAIL followed by ?tripId=<id>, the same link the share action sends.
     */
    private String makeUrl() {
        StringBuilder sb = new StringBuilder(URLConfigs.WEB_TRIP_DETAIL);
        sb.append("?tripId="+tripId);
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            // The web view is removed from its parent before destroy(), and the field is nulled so
            // the destroyed view is not touched again.
            if(webView.getParent() instanceof ViewGroup) {
                ((ViewGroup)webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
