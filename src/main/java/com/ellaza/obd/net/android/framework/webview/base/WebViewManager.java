/*
 * Process-wide singleton holding one flag, read by Utils.isShouldCheckNetState, that decides
 * whether a connectivity check gates page loads; it starts false.
 */
package com.ellaza.obd.net.android.framework.webview.base;

/**
 * webview管理类。
 */
public class WebViewManager {
    private boolean isCheckNet = false;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * webview是否处理无网状态。
     * 
     * @return false 不处理，用户自己处理；true 加载前检查网络
     */
    public boolean isCheckNet() {
        return isCheckNet;
    }

    /**
     * 设置是否webview 加载URL前，是否判断有无链接网络
     * 
     * @param isCheckNet
     */
    public void setCheckNet(boolean isCheckNet) {
        this.isCheckNet = isCheckNet;
    }

    /**
     * The holder class defers creation to the first getInstance call and relies on class
     * initialization for a single instance.
     */
    private static final class InstanceHolder {
        private static final WebViewManager INSTANCE = new WebViewManager();
    }
}
