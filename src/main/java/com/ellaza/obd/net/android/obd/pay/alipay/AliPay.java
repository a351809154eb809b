/*
 * Starts an Alipay payment for a server-signed order: a new thread passes orderInfo to the SDK's
 * PayTask, waits for its result string and posts it to the caller's Handler. The caller therefore
 * receives the result on the Handler's own thread.
 */
package com.ellaza.obd.net.android.obd.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ellaza.obd.net.android.obd.pay.Ipay;
import com.ellaza.obd.net.android.obd.pay.PayOrderInfo;

/**
 * 支付宝支付：在后台线程调用支付宝SDK，结果串以what=SDK_PAY_FLAG发给mHandler。
 */
public class AliPay implements Ipay {

	public static final int SDK_PAY_FLAG = 1;

	@Override
	public void pay(final Handler mHandler, final Activity activity, final PayOrderInfo payOrderInfo) {
		// PayTask.pay blocks until the payment ends, so it must not run on the main thread; every
		// call starts its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，获取支付结果
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payOrderInfo.getOrderInfo(), true);
				Message msg = Message.obtain();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean isSupportPay() {
		// Always true: nothing about the device is checked here.
		return true;
	}
}
