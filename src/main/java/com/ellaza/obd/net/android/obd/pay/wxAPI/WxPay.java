/*
 * Implements Ipay through the WeChat SDK. The constructor creates the API object and registers
 * APP_ID with it. pay copies fields that the order info already holds into a PayReq and sends it,
 * and isSupportPay checks the WeChat app on the device.
 */
package com.ellaza.obd.net.android.obd.pay.wxAPI;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.obd.pay.Ipay;
import com.ellaza.obd.net.android.obd.pay.PayOrderInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPay implements Ipay {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private final IWXAPI api;

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final int SDK_PAY_FLAG = 2;

	public WxPay(Context context) {
		api = WXAPIFactory.createWXAPI(context, null);
		// Registration happens in the constructor, so it always comes before any sendReq call on
		// this instance.
		api.registerApp(APP_ID);
	}

	@Override
	public void pay(final Handler mHandler, final Activity activity,
			PayOrderInfo payOrderInfo) {
		// Any exception thrown here is logged and shown as a toast, including a
		// NullPointerException from a null payOrderInfo. The toast uses MainActivity.getInstance()
		// rather than the activity passed in.
		try {
			PayReq request = new PayReq();
			request.appId = APP_ID; // 微信开放平台审核通过的应用APPID
			request.partnerId = payOrderInfo.getPartnerid(); // 微信支付分配的商户号
			request.prepayId = payOrderInfo.getPrepayid(); // 预支付订单号，app服务器调用“统一下单”接口获取
			request.packageValue = payOrderInfo.getPackageX(); // 根据财付通文档填写的数据和签名
			request.nonceStr = payOrderInfo.getNoncestr(); // 随机串，防重发
			request.timeStamp = payOrderInfo.getTimestamp(); // 时间戳，防重发
			// The signature is taken from the order info as it is; no signing happens on the
			// device.
			String sign = payOrderInfo.getSign(); // 商家根据财付通文档填写的数据和签名
			request.sign = sign;
			// The boolean returned by sendReq is discarded, so pay gives its caller no result.
			api.sendReq(request);
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(MainActivity.getInstance(),
					"异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isSupportPay() {
		// Both must hold: WeChat is installed, and its version supports the open API.
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
	
	
	
}
