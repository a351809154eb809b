/*
 * Gives page scripts two entry objects, built fresh by getApp and getOBD. The app object logs
 * share requests and posts them to the view's thread for the UMeng share component. The OBD object
 * answers capability queries, keeps an auto-lock flag in shared preferences and flags the outer
 * instance as a car-controller page.
 */
package com.ellaza.obd.net.android.framework.webview.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.umeng.social.UMengSocialComponent;

public class MyJavaScript extends BasicJavaScript {
    private BaseWebView mBaseWebView;
    private boolean isCarControllerPage = false;

    public MyJavaScript(BaseWebView featureWebView, Context context) {
        super(featureWebView, context);
        mBaseWebView = featureWebView;
    }

    class MyAppData extends MapbarApp {
        @JavascriptInterface
        public void shareUMeng(final String title,
                               final String content, final String webUrl, final String iconUrl) {
            if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                Log.d(LogTag.SCRIPT, "  shareUMeng");
                Log.d(LogTag.SCRIPT, ",  title=" + title + ",  content=" + content
                        + ",  webUrl=" + webUrl + ",  iconUrl=" + iconUrl);
            }
            // Bridge methods run on a WebView background thread, so the share call is posted to
            // the view's thread before it touches UI.
            mBaseWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The context is cast to Activity, so this bridge must be built with an
                    // Activity context or the posted task fails with ClassCastException.
                    UMengSocialComponent.getInstance(MyJavaScript.this.getContext()).shareUMeng(title, content,
                            webUrl, iconUrl, (Activity) MyJavaScript.this.getContext());
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public MyAppData getApp() {
        // A new wrapper is made on every call; it holds no state of its own, so nothing is lost
        // between calls.
        return new MyAppData();
    }

    class OBDWeb {

        @JavascriptInterface
        public boolean isCommandSupport(String key) {
            if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                Log.d(LogTag.SCRIPT, "isCommandSupport -->> " + key);
            }
            // Answers true for every key; the key is only logged.
            return true;
        }

        @JavascriptInterface
        public boolean getAutoLockState() {
            // The preferences file and the key share the same name; a value never written reads as
            // false.
            SharedPreferences sp = MyJavaScript.this.getContext().getSharedPreferences(
                    "AutoLockState", Context.MODE_PRIVATE);
            boolean autoLockState = sp.getBoolean("AutoLockState", false);
            if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                Log.d(LogTag.SCRIPT, " getAutoLockState-->> " + autoLockState);
            }
            return autoLockState;
        }

        @JavascriptInterface
        public void setAutoLockState(boolean state) {
            if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                Log.d(LogTag.SCRIPT, " setAutoLockState-->> " + state);
            }
            SharedPreferences sp = MyJavaScript.this.getContext().getSharedPreferences(
                    "AutoLockState", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("AutoLockState", state);
            // commit() writes synchronously on the calling bridge thread, and its boolean result
            // is not used.
            edit.commit();
        }

        @JavascriptInterface
        public boolean getDeviceConnectionState() {
            return true;
        }

        /***
         * 判断是否为特殊车机固件（始终返回 true）
         */
        @JavascriptInterface
        public boolean isSpecialCarFW() {
            return true;
        }

        @JavascriptInterface
        public void isCarControllerPage() {
            if (Log.isLoggable(LogTag.SCRIPT, 2)) {
                Log.d(LogTag.SCRIPT, "  isCarControllerPage");
            }
            // Sets the outer field; nothing in this class clears it, so it stays true for the life
            // of this instance.
            isCarControllerPage = true;
        }

    }

    @JavascriptInterface
    public OBDWeb getOBD() {
        return new OBDWeb();
    }
}
