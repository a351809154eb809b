/*
 * Extends WebView with fixed settings, a JavaScript bridge, a loading indicator and a
 * network-error placeholder drawn in place of the page. Every constructor runs initView, which
 * configures the settings, installs the built-in client and the bridge, and creates the loading
 * dialog. Navigation goes through the built-in client: page starts and intercepted links call
 * showLoading, and page finishes or handled links call hideLoading. Links using the app's own
 * scheme are carried out natively and reported to the registered listeners. netErrorState is
 * shared by the client, onDraw and onTouchEvent: 2 marks a failure with tap-to-retry, 1 a retry in
 * progress and 0 normal content.
 */
package com.ellaza.obd.net.android.framework.webview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.webview.util.LoadingDialog;
import com.ellaza.obd.net.android.framework.webview.util.IntentWrapper;
import com.ellaza.obd.net.android.framework.webview.util.Utils;

import java.lang.reflect.Field;

/**
 * <p>
 * <b>Title</b>: BaseWebView.java <br>
 * WebView的基类，所有WebView的界面，需要继承这个类<br>
 */
public class BaseWebView extends WebView {

    /** JS调用对象 */
    private BasicJavaScript basicJavaScript;

    /** WebView的监听事件 */
    private WebViewClient webViewClient;

    /**
     * <code>loadingDialog</code>正在等待的进度框
     */
    private LoadingDialog loadingDialog;

    /** 此url是否需要显示对话框 */
    private boolean isShowDialog = true;

    /**
     * Receives title texts that pages set through the title links; once set it stays non-null,
     * because its setter ignores null.
     */
    private OnActivityConfigChangeListener onActivityConfigChangeListener;

    /**
     * Notified after every page finish, once the loading indicator has been hidden.
     */
    private PageStateListener mPageStateListener;

    /**
     * Opens URLs in a new screen; with none set, requests to open a new view are dropped.
     */
    private WebViewListener webViewListener;

    /**
     * When set, showLoading reports to it instead of showing the dialog, and hideLoading both
     * dismisses the dialog and reports to it.
     */
    private WebViewDialogListener webviewDialogListener;

    /**
     * Name under which the bridge is exposed to page scripts; destroy removes the interface by
     * this same name.
     */
    private static final String JS_OBJECT_NAME = "mapbar";

    /**
     * Last value passed to loadUrl, null included.
     */
    private String url;

    /** 网络错误图片的默认名称，如果有其它需求，可以替换此资源，以达到自定义其样式的目的 */
    private static final int IMG_NET_ERROR_DEFAULT = R.drawable.ui8_web_error;

    /** 网络错误提示图片 */
    private int netErrorImg = R.drawable.ui8_web_error;
    /** 网络是否错误 */
    private int netErrorState = 0;
    
    /**
     * Set from page script through the bridge's webControlBack and read back through isCustomBack.
     */
    private boolean customBack = false;

    /**
     * Receives titlebar settings that the bridge parses from page JSON.
     */
    private TitlebarSettingListener titlebarSettingListener;

    /**
     * All three constructors end in initView, so every instance gets the same settings, clients
     * and bridge.
     */
    public BaseWebView(Context context) {
        super(context);
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // States 1 and 2 both draw the placeholder, so the page stays hidden during a retry until
        // onPageFinished resets state 1 to 0.
        if (netErrorState == 1 || netErrorState == 2) {// 网络错误
            // The image is centred horizontally and placed a quarter of the way down: in a
            // 1080x1920 view with a 200x200 image, left is (1080-200)/2 = 440, top is (1920-200)/4
            // = 430, and the text baseline falls 100 px below the image at 730.
            Paint paint = new Paint();
            // 获取BitMap资源
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    netErrorImg);
            // 计算偏左的Padding
            int paddingLeft = (getWidth() - bmp.getWidth()) / 2;
            // 计算偏顶部的Padding
            int paddingTop = (getHeight() - bmp.getHeight()) / 4;
            // 绘制图片
            canvas.drawBitmap(bmp, paddingLeft, paddingTop, paint);
            // 绘制文字
            paint.setColor(Color.GRAY);
            // Text size is given in raw pixels and is not scaled for screen density.
            paint.setTextSize(40);
            String text = "网络不佳，点击重试";
            float textLength = paint.measureText(text);
            canvas.drawText(text, (getWidth() - textLength) / 2,
                    paddingTop + bmp.getHeight() + 100, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * @return 获取网络提示图片
     */
    public int getNetErrorImg() {
        return netErrorImg;
    }

    /**
     * @param netErrorImg
     *            自定义网络提示图片
     */
    public void setNetErrorImg(int netErrorImg) {
        this.netErrorImg = netErrorImg;
    }

    /**
     * Only a tap release in state 2 starts a retry, and only when Utils.isShouldCheckNetState
     * returns true; the state moves to 1 before reload so later taps do not retry again, and the
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && netErrorState == 2 && Utils.isShouldCheckNetState(getContext())) {
            netErrorState = 1;
            this.reload(); // reload页面
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 页面初始化 <br>
     * 
     */
    public void initView() {
        setHorizontalScrollBarEnabled(false); // 去掉水平滚动条
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 去边白
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Application cache is capped at 8 MB (1024*1024*8 bytes) and stored under the app cache
        // directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = this.getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        requestFocus();
        requestFocusFromTouch();
        // 设置WebView使用的布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Each load bypasses the HTTP cache, whatever the application cache settings above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 文件系统允许使用DOM存储(保存标签输入数据)
        settings.setDomStorageEnabled(true);
        // 低版本系统先不自动加载图片，页面加载结束后再打开
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        // Order matters: the built-in client has to be installed first, so setWebViewClient stores
        // it as is and combines any later client with it.
        initWebViewClient();
        setWebChromeClient();
        // Page scripts reach the app and device objects through this bridge object.
        basicJavaScript = new BasicJavaScript(this, getContext());
        addJavascriptInterface(basicJavaScript, JS_OBJECT_NAME);

        // Downloads are handed to an external viewing activity with the download URL instead of
        // being fetched by the view.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                new IntentWrapper(getContext())
                        .generateIntent(IntentWrapper.TYPE_ACTION_VIEW, url)
                        .tryStartActivity();
            }
        });
        // On each focus change the current scale is copied into WebView's private mDefaultScale
        // field by reflection, then layout and redraw are requested; if that field is missing, the
        // exception is ignored and nothing changes.
        setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // 让界面变大 如果不用反射可编译执行不好用。
                try {
                    float beginScale = getScale();
                    Field field = WebView.class
                            .getDeclaredField("mDefaultScale");
                    field.setAccessible(true);
                    field.setFloat(BaseWebView.this, beginScale);
                    requestLayout();
                    invalidate();
                } catch (Exception e) {
                }
            }
        });
        // Always created here, so destroy can release it without a null check.
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * 设置{@link WebChromeClient}<br>
     */
    private void setWebChromeClient() {
        // A plain client with default behaviour.
        WebChromeClient chromeClient = new WebChromeClient();
        setWebChromeClient(chromeClient);
    }

    @Override
    public void loadUrl(String url) {
        if (url != null) {
            String head[] = url.split(":");
            isShowDialog = !head[0].equalsIgnoreCase("file");
        }
        this.url = url;
        // Logged only when the HTTP_NET tag allows level 2.
        if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
            Log.d(LogTag.HTTP_NET, "  loadurl:" + url);
        }
        super.loadUrl(this.url);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The first client is stored as is; each later one is wrapped together with the current
        // one in a SubWebViewClient, so clients accumulate instead of replacing each other.
        if (webViewClient == null) {
            webViewClient = client;
        } else {
            webViewClient = new SubWebViewClient(webViewClient, client);
        }
        super.setWebViewClient(webViewClient);
    }

    /**
     * 0 while no indicator is shown and 1 while one is; this makes repeated calls no-ops, so
     * onPageStarted after shouldOverrideUrlLoading shows the indicator only once.
     */
    private int loadingState = 0;

    /**
     * Synchronized with hideLoading so the check and the state change happen together; nothing is
     * shown after a loadUrl of a file URL.
     */
    public synchronized void showLoading() {
        if (loadingState == 0 && isShowDialog) {
            if (webviewDialogListener == null) {
                loadingDialog.show();
            } else {
                webviewDialogListener.onWebViewLoadStart();
            }
            loadingState = 1;
        }
    }

    /**
     * Runs whatever isShowDialog holds; in state 0 it does nothing.
     */
    public synchronized void hideLoading() {
        if (1 == loadingState) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (webviewDialogListener != null) {
                webviewDialogListener.onWebViewLoadEnd();
            }
            loadingState = 0;
        }
    }

    /**
     * 设置{@link WebViewClient}<br>
     * 
     */
    private void initWebViewClient() {
        // Built-in client: it drives the loading indicator and the error state and carries out the
        // app's own link commands.
        WebViewClient client = new WebViewClient() {
            @Override
            @SuppressLint("NewApi")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shown before the link is examined; handled links hide it again below, and
                // unhandled ones leave it to onPageFinished.
                showLoading();
                if (Log.isLoggable(LogTag.HTTP_NET, 3)) {
                    Log.i(LogTag.HTTP_NET, " -->> url=" + url);
                }
                boolean over = false;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only host embeddedWeb is handled natively; other hosts under this scheme are
                // loaded by the view. Example: host embeddedWeb, path /system/copy and query
                // text=abc put abc on the clipboard.
                if ("mapbar".equals(scheme)) {
                    String host = uri.getHost();
                    if ("embeddedWeb".equals(host)) {
                        String path = uri.getPath();
                        if ("/system/copy".equals(path)) {
                            String text = uri.getQueryParameter("text");
                            ClipboardManager cmb = (ClipboardManager) getContext()
                                    .getSystemService(
                                            Context.CLIPBOARD_SERVICE);
                            cmb.setText(text);
                        } else if ("/system/browser".equals(path)) {
                            // Opens the url parameter outside the app.
                            String targetUrl = uri.getQueryParameter("url");
                            new IntentWrapper(getContext()).generateIntent(
                                    IntentWrapper.TYPE_ACTION_VIEW, targetUrl)
                                    .tryStartActivity();
                        } else if ("/browser".equals(path)) {
                            // Opens the url in a new in-app view through webViewListener, passing
                            // title and data, or shows a toast when the network check fails.
                            String targetUrl = uri.getQueryParameter("url");
                            String title = uri.getQueryParameter("title");
                            String data = uri.getQueryParameter("data");
                            // 打开新的WebView
                            if (Utils.isShouldCheckNetState(getContext())) {
                                startUrlForNewView(targetUrl, title, data);
                            } else {
                                Toast.makeText(getContext(), "对不起，请检查网络连接",
                                        Toast.LENGTH_LONG).show();
                            }
                        } else if ("/parts/title".equals(path)) {
                            // Text that Utils.isNull rejects is ignored, as is the command when no
                            // listener is set.
                            String text = uri.getQueryParameter("text");
                            // 设置标题
                            if (onActivityConfigChangeListener != null
                                    && !Utils.isNull(text)) {
                                onActivityConfigChangeListener
                                        .onActivityTitleChange(text);
                            }
                        } else if ("/parts/title/right".equals(path)) {
                            String text = uri.getQueryParameter("text");
                            // 设置右侧标题
                            if (onActivityConfigChangeListener != null
                                    && !Utils.isNull(text)) {
                                onActivityConfigChangeListener
                                        .onTitleRightTextChange(text);
                            }
                        } else if ("/parts/webview/disconnected".equals(path)) {
                            // Marks the page as disconnected and redraws, so the placeholder
                            // replaces the page until a tap retries.
                            netErrorState = 2;
                            BaseWebView.this.invalidate();
                        }
                        // Every embeddedWeb link is consumed, unknown paths included, so none of
                        // them loads as a page.
                        over = true;
                    }
                } else if ("mailto".equals(scheme) || "geo".equals(scheme)
                        || "tel".equals(scheme)) {
                    /*
                     * "mailto"触发邮箱，发送邮件<br>
                     * "geo"地图导航，把地址放地图里<br>
                     * "tel"拨打电话
                     */
                    new IntentWrapper(getContext()).generateIntent(
                            IntentWrapper.TYPE_ACTION_VIEW, url).tryStartActivity();
                    // These schemes always go to another app through a view intent and are
                    // consumed.
                    over = true;
                }
                if (over) {
                    hideLoading();
                }
                // Returning false lets the view load the link itself.
                return over;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loadingState guard keeps the indicator from showing twice when
                // shouldOverrideUrlLoading already showed it.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a retry in progress is cleared here; a finish leaves state 2 as it is, so a
                // failed load keeps its placeholder and tap-to-retry.
                if (netErrorState == 1) {
                    netErrorState = 0;
                }
                hideLoading();
                requestFocus();
                // Turns back on the automatic image loading that initView switched off on systems
                // before KITKAT.
                if (!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }
                if (mPageStateListener != null) {
                    mPageStateListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Switches to the placeholder with tap-to-retry.
                netErrorState = 2;
            }
        };
        setWebViewClient(client);
    }

    /**
     * Delegates to webViewListener and does nothing without one; the bridge also calls this,
     * posting the call to the view's thread.
     */
    public void startUrlForNewView(String url, String title, String data) {
        if (webViewListener != null) {
            webViewListener.startUrlForNewView(url, title, data);
        }
    }

    public interface WebViewListener {
        void startUrlForNewView(String urlData, String title, String transData);
    }

    public interface OnActivityConfigChangeListener {
        void onActivityTitleChange(String title);

        void onTitleRightTextChange(String text);
    }

    /**
     * A null argument is ignored, so only destroy can clear an existing listener.
     */
    public void setOnActivityConfigChangeListener(
            OnActivityConfigChangeListener onActivityConfigChangeListener) {
        if (onActivityConfigChangeListener != null)
            this.onActivityConfigChangeListener = onActivityConfigChangeListener;
    }

    public interface WebViewDialogListener {
        void onWebViewLoadStart();

        void onWebViewLoadEnd();
    }

    /**
     * Null brings back the built-in dialog for later loads.
     */
    public void setWebViewDialogListener(WebViewDialogListener listener) {
        this.webviewDialogListener = listener;
    }

    public boolean isCustomBack() {
        return customBack;
    }

    public void setIsCustomBack(boolean customBack) {
        this.customBack = customBack;
    }

    /**
     * Package-private; the bridge calls it with titlebar settings parsed from page JSON.
     */
    void raiseTitlebarSettingChange(TitlebarSettings settings) {
        if (titlebarSettingListener != null) {
            titlebarSettingListener.onTitlebarSettingsChange(settings);
        }
    }

    public void setTitlebarSettingListener(
            TitlebarSettingListener titlebarSettingListener) {
        this.titlebarSettingListener = titlebarSettingListener;
    }

    /**
     * 设置(WebView)页面加载状态监听。
     * <br>页面加载结束时触发。
     * @param mPageStateListener 监听对象。
     */
    public void setPageStateListener(PageStateListener mPageStateListener) {
        this.mPageStateListener = mPageStateListener;
    }

    @Override
    public void destroy() {
        // The base destroy runs first; then the bridge is removed and released, the dialog
        // released and every listener dropped, so no callback reaches its owner afterwards.
        super.destroy();
        // 页面销毁后释放jsInterface
        removeJavascriptInterface(JS_OBJECT_NAME);
        if (basicJavaScript != null)
            basicJavaScript.release();
        basicJavaScript = null;

        loadingDialog.release();

        webviewDialogListener = null;
        webViewListener = null;
        webViewClient = null;
        mPageStateListener = null;
        titlebarSettingListener = null;
        onActivityConfigChangeListener = null;
    }

}
