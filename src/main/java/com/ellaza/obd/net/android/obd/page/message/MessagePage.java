/*
 * Shows the message box as a web page inside one MyWebView, which is built on the first
 * onCreateView and reused after that. The web content drives the title bar. A title change updates
 * its text, and a right-text change turns on a share button whose click calls back into the page's
 * JavaScript. A request to open a URL in a new view loads that URL in this same view. The list URL
 * is built from the app channel and version plus fixed city and product values, and onDestroy
 * detaches and destroys the view.
 */
package com.ellaza.obd.net.android.obd.page.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.webview.base.BaseWebView;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;
import com.ellaza.obd.net.android.framework.webview.util.Utils;
import com.ellaza.obd.net.android.obd.view.TitleBarView;

/**
 * 消息盒子页面（webView）
 */
public class MessagePage extends TitlebarFragment {
    /**
     * Format template with four %s slots, which initView fills in order: channel, version, city,
     * product.
     */
    public final static String MESSAGE_BOX_URL = URLConfigs.server("https://messages.example/w/3in1/list.html?channel=%s&version=%s&city=%s&useProduct=%s");
    private MyWebView webView;
    private TitleBarView titlebar;
    private static final String TAG = "MessagePage";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The web view and its two listeners are created once per fragment instance. onDestroy
        // sets the field to null, so only a fresh start rebuilds them.
        if (webView == null) {
            webView = new MyWebView(getContext());
            titlebar = getTitlebar();
            webView.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {
                @Override
                public void onTitleRightTextChange(String text) {
                    if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                        Log.d(LogTag.SCRIPT, "   onTitleRightTextChange");
                    }
                    titlebar.setRightButtonVisibility(true);
                    // The label is always the fixed share text, whatever text the page passed in.
                    titlebar.setRightButtonText("分享");
                    titlebar.setRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs the page's own onTitleRightClick JavaScript function in this
                            // web view, so the page itself handles the click.
                            webView.loadUrl("javascript:onTitleRightClick()");
                        }
                    });
                }

                @Override
                public void onActivityTitleChange(String newTitle) {
                    if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                        Log.d(LogTag.SCRIPT, "  newTitle:" + newTitle);
                    }
                    titlebar.setTitle(newTitle);
                }
            });
            webView.setWebViewListener(new BaseWebView.WebViewListener() {
                @Override
                public void startUrlForNewView(String url, String type, String data) {
                    // Loads the target URL in this same web view, replacing the current page.
                    webView.loadUrl(url);
                }
            });
        }
        // Runs on every onCreateView, so returning to the page reloads the list URL even when the
        // view is reused.
        initView();
        return webView;
    }

    private void initView() {
        String mChannel = Utils.getChannel(Global.getAppContext());
        String mVersion = String.valueOf(Utils.getVersion(OBDApplication.getInstance()));
        // Example: channel "x" and version 12 fill the query as
        // channel=x&version=12&city=all&useProduct=obd_android.
        String url = String.format(MESSAGE_BOX_URL, mChannel, mVersion,"all", "obd_android");
        webView.loadUrl(url);
    }

    /**
     * 防止内容泄露
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is removed from its parent first, so it is out of the view hierarchy before
            // destroy() runs.
            if(webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) (webView.getParent())).removeView(webView);
            }
            webView.destroy();
            // Setting the field to null makes a later onCreateView on this instance build a new
            // view instead of using a destroyed one.
            webView = null;
        }

    }
}
