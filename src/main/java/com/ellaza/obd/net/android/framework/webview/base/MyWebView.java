/*
 * WebView subclass that, from every constructor, registers a MyJavaScript bridge under
 * JS_OBJECT_NAME and swallows long presses. It logs each loadUrl, and in destroy it unregisters
 * and releases the bridge before the platform teardown.
 */
package com.ellaza.obd.net.android.framework.webview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

public class MyWebView extends BaseWebView {
    private static final String TAG = "MyWebView";
    public static final String JS_OBJECT_NAME = "mapbar";
    private MyJavaScript myJavaScript;

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public MyWebView(Context context) {
        super(context);
        initWebView();
    }

    @Override
    public void loadUrl(String url) {
        if (Log.isLoggable(LogTag.SCRIPT, 2)) {
            Log.d(LogTag.SCRIPT, "   url:" + url);
        }
        // Only the one-argument loadUrl is logged; the other overloads pass straight through.
        super.loadUrl(url);
    }

    @JavascriptInterface
    private void initWebView() {
        myJavaScript = new MyJavaScript(this, getContext());
        addJavascriptInterface(myJavaScript, JS_OBJECT_NAME);
        // Returning true marks the long press as consumed, so the view's default long-press
        // handling never runs.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 屏蔽系统长按动作弹出的提示框。
                return true;
            }
        });
    }

    @Override
    public void destroy() {
        android.util.Log.d(TAG, "## webview destroy begin");
        removeAllViews();
        // The bridge is unregistered and released while the view is still alive; super.destroy()
        // comes last.
        removeJavascriptInterface(JS_OBJECT_NAME);
        // The null check lets a second destroy skip the release.
        if (myJavaScript != null) {
            myJavaScript.release();
        }
        myJavaScript = null;
        super.destroy();
        android.util.Log.d(TAG, "## webview destroy end");
    }
}
