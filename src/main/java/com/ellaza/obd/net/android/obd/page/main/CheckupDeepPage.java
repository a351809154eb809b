/*
 * Displays the car's checkup report web page and lets that page open native report screens and
 * control the title bar. On each start it loads a fixed model URL when switch mode is on.
 * Otherwise it builds a URL from the application Session. If the session has no car id, it asks
 * CarSet for the vehicle file and waits for the getVehicleFileSucc SDK event, which fills the
 * session and then loads the page. The hasPostTask flag ties that event to this page's own
 * request, and the SDK listener is added in initView and removed in onDestroy.
 */
package com.ellaza.obd.net.android.obd.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.foundation.base.BaseFragment;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.webview.base.BaseWebView;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;
import com.ellaza.obd.net.android.framework.webview.base.TitlebarSettingListener;
import com.ellaza.obd.net.android.framework.webview.base.TitlebarSettings;
import com.ellaza.obd.net.android.obd.page.checkup.CheckupReportActivity;
import com.ellaza.obd.net.android.obd.page.checkup.FaultCodeDetailActivity;
import com.ellaza.obd.net.android.obd.page.checkup.VehicleTendencyActivity;
import com.ellaza.obd.net.android.obd.view.TitleBarView;

/**
 * 深度诊断页面
 */
public class CheckupDeepPage extends BaseFragment {
    private static final String TAG = CheckupDeepPage.class.getSimpleName();
    /**
     * Kept across view recreation so onCreateView inflates, creates the listener and registers it
     * only once per fragment instance.
     */
    private View rootView;
    /*UI*/
    private MyWebView webView;
    private TitleBarView titlebarview1;
    private SDKManager.SDKListener sdkListener;
    /**
     * Created in initView on the thread that runs onCreateView; title bar updates from the web
     * view are posted to it.
     */
    private Handler handler;
    /**
     * true - 已经连投递到后台线程了方法\false - loadUrl()可以走下去了.
     */
    private boolean hasPostTask;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createListener must run before initView, because initView registers sdkListener; in the
        // other order a null listener would be added.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.checkup_tab_page, null);
            createListener();
            initView(rootView);
        }
        return rootView;
    }
    @Override
    public void onStart() {
        // Runs every time the fragment starts, so the web page is reloaded on each return to this
        // tab.
        super.onStart();
        /**
         * 判断当前是否是切图模式，如果是切图模式，则直接将webview的url设置为
         * 测试的地址，否则直接走原来的流程
         */
        if (Manager.getInstance().GetSwitchModel()) {
            this.webView.loadUrl(URLConfigs.WEB_MODEL_CHECKUP);
        } else {
            loadUrl();
        }
    }
    /**
     * 初始化界面<br>
     * 1, 给webView设置点击事件<br>
     * 2, 给webView设置值表改变的回调函数<br>
     * 
     * @param rootView
     */
    private void initView(View rootView) {
        this.handler = new Handler();
        this.titlebarview1 = (TitleBarView) rootView.findViewById(R.id.titlebarview1);
        this.titlebarview1.setTitle(R.string.title_checkup_deep);
        this.titlebarview1.enableBackButton(false);
        this.titlebarview1.setRightButtonVisibility(false);
        this.webView = (MyWebView) rootView.findViewById(R.id.webView);
        this.webView.setWebViewListener(new BaseWebView.WebViewListener() {
            @Override
            public void startUrlForNewView(String url, String title, String data) {
                LogUtil.d(TAG, "title:" + title + "::url:" + url + "::data:" + data);
                // Only these three page names open a native screen; any other data value is
                // ignored.
                switch (data) {
                case "CheckupReportPage":
                    goPage(url, title, CheckupReportActivity.class);
                    break;
                case "VehicleTendencyPage":
                    goPage(url, title, VehicleTendencyActivity.class);
                    break;
                case "FaultCodeDetailPage":
                    goPage(url, title, FaultCodeDetailActivity.class);
                    break;
                }
            }
        });
        this.webView.setTitlebarSettingListener(new TitlebarSettingListener() {
            @Override
            public void onTitlebarSettingsChange(final TitlebarSettings menuSettings) {
                // The settings are applied through the handler, so the title bar is changed on the
                // handler's thread rather than on the thread that calls the listener.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initTitlebarRightButton(menuSettings);
                    }
                });
            }
        });
        // Added once, together with the view, and removed in onDestroy.
        SDKManager.getInstance().addSdkListener(sdkListener);
    }
    /**
     * 跳转到指定界面, 只传递url
     * 
     * @param url    跳转的界面摘要URL路径
     * @param title 跳转界面的标题
     * @param classes 跳转的界面的类
     */
    private void goPage(String url, String title, Class classes) {
        // The target screen receives only the URL, under the extra key "url".
        Intent intent = new Intent(getActivity(), classes);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * 组装报告链接
     */
    private void loadUrl() {
        LogUtil.d(TAG, "## loadUrl");
        // No load is attempted while the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Session session = OBDApplication.getInstance().getSession();
        // An empty car id means the vehicle file must be fetched first; the URL is then built
        // later in onGetCarIdSuccess.
        if (TextUtils.isEmpty(session.getCarId())) {
            startGetCarId();
        } else {
            webView.loadUrl(makeUrl());
        }
    }
    /**
     * 请求车辆档案以获取carId.<br>
     * 注意: 这个函数只能在{@link #loadUrl()}中调用进行, 其他地方调用可能导致没有正确执行了loadUrl()
     */
    private void startGetCarId() {
        LogUtil.d(TAG, "## startGetCarId");
        // The flag is set before the request so that the success event, whenever it arrives, is
        // accepted.
        this.hasPostTask = true;
        CarSet.getInstance().GetVehicleFile();
    }
    /**
     * 成功获取车辆档案信息<br>
     */
    private void onGetCarIdSuccess(ObdSetVehicleInfo obdSetVehicleInfo) {
        LogUtil.d(TAG, "## onGetCarIdSuccess hasPostTask = " + hasPostTask);
        if (hasPostTask) {
            LogUtil.d(TAG, "## entry onGetCarIdSuccess");
            hasPostTask = false;
            // The session must be filled before makeUrl, because makeUrl reads every query value
            // from the session.
            updateParameters(obdSetVehicleInfo.cpCarId, obdSetVehicleInfo.sn, 
                    obdSetVehicleInfo.carGenerationId);
            webView.loadUrl(makeUrl());
        }
    }
    /**
     * 更新各参数<br>
     * 
     * @param carid    从后台获取到的车辆的ID
     * @param sn    OBD盒子的序列号
     * @param carGenerationId    车系ID
     */
    private void updateParameters(String carid, String sn, String carGenerationId) {
        LogUtil.d(TAG, "## updateParameters");
        // The user id and token come from UserCenter; only the car id, sn and car generation id
        // come from the vehicle file.
        String userId = UserCenter.getInstance().getCurrentIdAndType().userId;
        String token = UserCenter.getInstance().getCurrentUserToken();
        Session session = OBDApplication.getInstance().getSession();
        session.setCarId(carid);
        session.setToken(token);
        session.setUserId(userId);
        session.setSn(sn);
        session.setCarGenerationId(carGenerationId);
    }
    /**
     * 选择请求的链接<br>
     * 判断sn是否以836开始，如果是则使用基础体检链接<br>
     * 否则使用深度体检链接
     */
    private String makeUrl() {
        Session session = OBDApplication.getInstance().getSession();
        String sn = session.getSn();
        StringBuilder sb;
        // The sn prefix picks the base page; for example, sn "836001" gives WEB_BASE_CHECKUP +
        // "?userId=u&carId=c&token=t&sn=836001", and any other sn uses WEB_DEEP_CHECKUP with the
        // same query.
        if (sn.startsWith("836")) {
            sb = new StringBuilder(URLConfigs.WEB_BASE_CHECKUP);
        } else {
            sb = new StringBuilder(URLConfigs.WEB_DEEP_CHECKUP);
        }
        sb.append("?userId=").append(session.getUserId());
        sb.append("&carId=").append(session.getCarId());
        sb.append("&token=").append(session.getToken());
        sb.append("&sn=").append(sn);
        return sb.toString();
    }
    /**
     * 根据标题栏设置初始化右侧按钮<br>
     * 
     * @param menuSettings
     */
    private void initTitlebarRightButton(TitlebarSettings menuSettings) {
        // Settings that arrive after the activity is gone, or that are null, are dropped.
        if (getActivity() == null || getActivity().isFinishing() || titlebarview1 == null || menuSettings == null) {
            return;
        }
        // An empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(menuSettings.title)) {
            titlebarview1.setTitle(menuSettings.title);
        }
        // The right button is hidden when the page sends no button or marks it invisible.
        if (menuSettings.rightButton == null || !menuSettings.rightButton.visiable) {
            titlebarview1.setRightButtonVisibility(false);
        } else {
            // action names the page's script function that a tap on the button calls.
            final String action = menuSettings.rightButton.action;
            titlebarview1.showRightButton(menuSettings.rightButton.text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, an action of "share" runs "javascript:share()" in the page.
                    webView.loadUrl("javascript:" + action + "()");
                }
            });
        }
    }
    /**
     * 监听
     */
    private void createListener() {
        this.sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int event, Object param) {
                super.onEvent(event, param);
                switch (event) {
                // Only the vehicle-file success event is handled; the cast assumes its parameter
                // is an ObdSetVehicleInfo.
                case Manager.Event.getVehicleFileSucc:
                    ObdSetVehicleInfo obdSetVehicleInfo = (ObdSetVehicleInfo) param;
                    onGetCarIdSuccess(obdSetVehicleInfo);
                    break;
                default:
                    break;
                }
            }
        };
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        SDKManager.getInstance().removeSdkListener(sdkListener);
    }
}
