/*
 * Hosts a web page for renewing the SIM-card service and turns the page's payment requests into
 * native Alipay or WeChat payments. The page URL is built from Session fields. If the session has
 * no car id, the fragment first asks CarSet for vehicle info and loads the page once the SDK
 * listener sees event 152. When the page calls startUrlForNewView, the fragment picks a payment
 * implementation, fetches an order from the server and hands it to PayManager together with
 * mHandler. Results reach mHandler, either posted directly or forwarded from an EventBus PayEvent;
 * success-like results query the server for the order state and open the result activity.
 */
package com.ellaza.obd.net.android.obd.page.SIMCardRenew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.foundation.eventbus.EventBusManager;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.webview.base.BaseWebView;
import com.ellaza.obd.net.android.framework.webview.base.MyWebView;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.model.OrderState;
import com.ellaza.obd.net.android.obd.pay.Ipay;
import com.ellaza.obd.net.android.obd.pay.PayManager;
import com.ellaza.obd.net.android.obd.pay.PayOrderInfo;
import com.ellaza.obd.net.android.obd.pay.alipay.AliPay;
import com.ellaza.obd.net.android.obd.pay.alipay.PayResult;
import com.ellaza.obd.net.android.obd.pay.wxAPI.PayEvent;
import com.ellaza.obd.net.android.obd.pay.wxAPI.WxPay;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:SIM卡续费
 */

public class SIMCardRenewPage extends TitlebarFragment {
    private static final String TAG = "SIMCardRenewPage";
    /**
     * Fixed product id that makeUrl appends as the payProductId query parameter.
     */
    private static final String PAY_PRODUCTID = "online_obd";
    private MyWebView webView;
    /**
     * Kept so that onDestroy removes the same listener instance that createListener registered
     * with SDKManager.
     */
    private SDKManager.SDKListener sdkListener;
    /**
     * Set only by startGetCarId. onGetCarIdSuccess acts on event 152 only while this is set, so
     * vehicle info fetched elsewhere does not reload this page.
     */
    private boolean hasPostTask;
    private Session session;
    /**
     * Blocks a second payment while one is in progress. It is cleared when a request is rejected
     * or its order request fails, when a result reaches mHandler, and in onResume.
     */
    private boolean isPaying;
    /**
     * Implementation chosen for the current request. The order callback reads it later, so a newer
     * request replaces the one an older callback would use.
     */
    private Ipay ipay;
    /**
     * Order number from the latest order response; checkOrderState sends it, so it is set before
     * the payment starts.
     */
    private String orderNum;
    /**
     * The package name and payment method parsed from the page's JSON; they are sent as
     * goodsNumber and payFrom.
     */
    private String name;
    private String pays;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    //唤起支付宝支付回调,唤起支付宝或网页也会回调
                    isPaying = false;
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.d(TAG, "支付宝同步返回结果:"+ resultStatus+ "::::"+ resultInfo);
                    // 9000, 8000 and 6004 fall through to one branch, so all three ask the server
                    // for the order state instead of trusting the client status.
                    switch (resultStatus) {
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        case "9000":
                            //判断resultStatus 为9000， 并不能表示支付成功；需从支付宝侧异步通知发货，并再次确认支付是否成功
                        case "8000":
                            //"支付结果确认中"
                        case "6004":
                            checkOrderState();
                            break;
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “支付成功”是指支付结果明确成功了；“正在处理”、“用户放弃”、“其他值”都可以理解为没有拿到明确结果；
                        case "4000":
                            // 该笔订单支付失败
                            Toast.makeText(getContext(), "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case "6001":
                            //业务取消
                            Toast.makeText(getContext(), "支付取消",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case "6002":
                            Toast.makeText(getContext(), "支付网络连接错误",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        // Any status not listed shows the same failure message as 4000.
                        default:
                            Toast.makeText(getContext(), "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
                case 2: {
                    //微信支付结果回调 ,根据订单状态判断是否支付成功
                    isPaying = false;
                    // msg.obj must hold an Integer here; the cast unboxes it.
                    int payResult = (int) msg.obj;
                    LogUtil.d(TAG,payResult + "");
                    // Only 0 both shows a toast and checks the order state; -2 shows the cancel
                    // message, and any other code, placed under default, shows failure.
                    switch (payResult) {
                        case 0://成功
                            Toast.makeText(getContext(), "支付成功",
                                    Toast.LENGTH_SHORT).show();
                            checkOrderState();
                            break;
                        default://错误
                            Toast.makeText(getContext(), "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case -2://取消
                            Toast.makeText(getContext(), "支付取消",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
                default: {

                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view and its listener are built once per fragment instance and reused when the
        // view is recreated, while createListener and the EventBus registration below run on every
        // call.
        if (webView == null) {
            webView = new MyWebView(getContext());
            webView.setWebViewListener(new BaseWebView.WebViewListener() {
                @Override
                public void startUrlForNewView(String url, String title, String data) {
                    // A second tap while a payment is running only shows a wait message and starts
                    // nothing.
                    if (isPaying) {
                        Toast.makeText(getContext(), "正在执行,请稍等...", Toast.LENGTH_SHORT).show();
                    } else {
                        isPaying = true;
                        //data:{“pays”: “微信/支付宝”, “name”: “套餐名”}
                        LogUtil.d(TAG, data);
                        // The page sends data such as {"pays": "...", "name": "..."}. If parsing
                        // throws, name and pays are cleared and no order is requested.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // get returns Object and throws JSONException for a missing key, which
                            // the catch turns into null name and pays.
                            name = (String) jsonObject.get("name");
                            pays = (String) jsonObject.get("pays");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            name = null;
                            pays = null;
                        }
                        LogUtil.d(TAG, "name:" + name + "    pays:" + pays);

                        // Example: {"pays":"alipay_wap","name":"X"} selects AliPay;
                        // "wxpay_obd_client" selects WxPay only if the phone supports it; any
                        // other value is rejected before any order request.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pays)) {
                            if ("alipay_wap".equals(pays)) {
                                ipay = new AliPay();
                            } else if ("wxpay_obd_client".equals(pays)) {
                                ipay = new WxPay(getContext());
                                if (!ipay.isSupportPay()) {
                                    isPaying = false;
                                    Toast.makeText(getContext(), "您的手机未安装微信或不支持微信支付", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(getContext(), "暂不支持改支付方式", Toast.LENGTH_SHORT).show();
                                isPaying = false;
                                return;
                            }
                            // The session is also kept in a field; userId and sn go as query
                            // parameters, while the token goes as a header.
                            session = OBDApplication.getInstance().getSession();
                            HashMap<String, String> paras = new HashMap<>();
                            paras.put("userId", session.getUserId());
                            paras.put("sn", session.getSn());
                            paras.put("payFrom", pays);
                            paras.put("goodsNumber", name);
                            paras.put("goodsCount", "1");
                            //header
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("token", session.getToken());

                            //请求返回订单
                            HttpUtil.get(URLConfigs.GET_ORDER_INFO, headers, paras, null, new GsonHttpCallback<PayOrderInfo>(PayOrderInfo.class) {
                                @Override
                                protected void onSuccess(PayOrderInfo payOrderInfo, HttpResponse response) {
                                    // orderNum must be stored before paying, because
                                    // checkOrderState reads it when the result arrives.
                                    orderNum = payOrderInfo.getOut_trade_no();
                                    LogUtil.d(TAG, "服务端请求订单结果:" + payOrderInfo.toString());
                                    //调用手机支付
                                    PayManager payManager = new PayManager(ipay);
                                    // mHandler is passed so the payment implementation can post
                                    // its result back to this fragment.
                                    payManager.pay(mHandler, getActivity(), payOrderInfo);
                                }

                                @Override
                                public void onFailure(int statusCode, Exception exception, HttpResponse response) {
                                    super.onFailure(statusCode, exception, response);
                                    isPaying = false;
                                }
                            });
                        } else {
                            isPaying = false;
                            Toast.makeText(getContext(), "获取支付方式失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
        createListener();
        EventBusManager.register(this);
        return webView;
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes visible, so title-bar setup and page loading
        // repeat on every return, for example from the order or result activity.
        super.onStart();
        LogUtil.d(TAG, "SIMCardRenewPage onstart");
        // 初始化View
        initView();
        // 加载Url
        loadUrl();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "SIMCardRenewPage onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the guard on each resume, so returning from a payment app without a delivered
        // result does not leave new payments blocked.
        isPaying = false;
        LogUtil.d(TAG, "SIMCardRenewPage onResume");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "SIMCardRenewPage onDetach");
    }

    /**
     * 加载Url
     */
    private void loadUrl() {
        LogUtil.d(TAG, "## loadUrl");
        // With no activity, or one that is finishing, nothing is loaded.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Session session = OBDApplication.getInstance().getSession();
        String carId = session.getCarId();
        // With an empty car id, loading is deferred until onGetCarIdSuccess receives the vehicle
        // info.
        if (TextUtils.isEmpty(carId)) {
            // 当CARIID为空时，开启计划获取CARID
            startGetCarId();
        } else {
            // 当CARIID不为空时，加载WebView
            if (webView != null) {
                webView.loadUrl(makeUrl());
            }
            webView.reload();
        }
    }

    /**
     * 获取CarId
     */
    private void startGetCarId() {
        LogUtil.d(TAG, "## startGetCarId");
        // Set before the request, so the event that answers it is recognized as this page's
        // request.
        hasPostTask = true;
        CarSet.getInstance().GetVehicleFile();
    }

    //初始化view
    public void initView() {
        //设置订单按钮
        getTitlebar().setRightButtonVisibility(true);
        getTitlebar().setRightButtonText("订单");
        // The right title-bar button opens the renewal order list.
        getTitlebar().setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RenewOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 对结果信息查询
     */
    private void checkOrderState() {
        // orderNum is the number saved from the last order response.
        HashMap<String, String> paras = new HashMap<>();
        paras.put("orderNum", orderNum);
        //header
        HashMap<String, String> headers = new HashMap<>();
        // Unlike the order request, the token here comes from UserCenter rather than the Session.
        headers.put("token", UserCenter.getInstance().getCurrentUserToken());
        HttpUtil.get(URLConfigs.GET_ORDER_STATE, headers, paras, null, new GsonHttpCallback<OrderState>(OrderState.class) {


            @Override
            protected void onSuccess(OrderState state, HttpResponse httpResponse) {
                LogUtil.d(TAG, "订单状态：" + state.getPayResult() + "::订单期限:" + state.getExpireDate());
                // The user may have left the page meanwhile; then no result page is opened.
                if (!isAdded()) {
                    return;
                }
                //跳转续费结果页面
                Intent intent = new Intent(getActivity(), RenewResultActivity.class);
                // OrderState travels as an extra, so RenewResultActivity reads it back under the
                // key "resultState".
                intent.putExtra("resultState", state);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Exception error, HttpResponse response) {
                super.onFailure(statusCode, error, response);
            }
        });
    }


    /**
     * 生成URL
     */
    private String makeUrl() {
        Session session = OBDApplication.getInstance().getSession();
        // Example result: WEB_RENEW_PAY + "?userId=U&sn=S&payProductId=online_obd&token=T", built
        // from the current Session values.
        StringBuilder stringBuilder = new StringBuilder(URLConfigs.WEB_RENEW_PAY);
        stringBuilder.append("?userId=").append(session.getUserId());
        stringBuilder.append("&sn=").append(session.getSn());
        stringBuilder.append("&payProductId=").append(PAY_PRODUCTID);
        stringBuilder.append("&token=").append(session.getToken());
        // 只记录地址，不记录带token的参数
        LogUtil.d(TAG, "支付页面URL:" + URLConfigs.WEB_RENEW_PAY);
        return stringBuilder.toString();
    }

    /**
     * GetCarId成功
     *
     * @param obdSetVehicleInfo GetCarId的实体
     */
    private void onGetCarIdSuccess(ObdSetVehicleInfo obdSetVehicleInfo) {
        // Clearing the flag first means only the first event 152 after startGetCarId reloads the
        // page.
        if (hasPostTask) {
            hasPostTask = false;
            // 更新Session中的参数
            updateParameters(obdSetVehicleInfo.cpCarId, obdSetVehicleInfo.sn);
            // 重新加载页面
            webView.loadUrl(makeUrl());
            webView.reload();
        }
    }

    /**
     * 更新Session中的参数
     *
     * @param carid carId
     * @param sn    sn
     */
    private void updateParameters(String carid, String sn) {
        LogUtil.d(TAG, "## updateParameters");
        // userId and token come from UserCenter; carId and sn come from the vehicle info just
        // received.
        String userId = UserCenter.getInstance().getCurrentIdAndType().userId;
        String token = UserCenter.getInstance().getCurrentUserToken();
        Session session = OBDApplication.getInstance().getSession();
        session.setCarId(carid);
        session.setToken(token);
        session.setUserId(userId);
        session.setSn(sn);
    }


    /**
     * 注册事件
     */
    private void createListener() {
        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int event, Object data) {
                super.onEvent(event, data);
                // Only event 152 is handled; its data must be an ObdSetVehicleInfo, and all other
                // events are ignored.
                switch (event) {
                    // 获取车辆信息
                    case 152: {
                        ObdSetVehicleInfo obdSetVehicleInfo = (ObdSetVehicleInfo) data;
                        onGetCarIdSuccess(obdSetVehicleInfo);
                    }
                    break;
                }
            }

        };
        SDKManager.getInstance().addSdkListener(sdkListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and SDKManager, so no payment or vehicle event reaches this
        // fragment after it is destroyed.
        EventBusManager.unregister(this);
        SDKManager.getInstance().removeSdkListener(sdkListener);
        if (webView != null) {
            // The web view is detached from its parent before destroy(). Its clients are cleared
            // and JavaScript is turned off.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
            // Nulling the field keeps later null checks on webView from touching a destroyed view.
            webView = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent payEvent) {
        // The subscription runs on the main thread and forwards the Message carried by the event
        // to mHandler, whose case 2 reads it.
        mHandler.sendMessage(payEvent.payResult);
    }

}
