/*
 * Contract for a payment channel: start a payment and report whether the device can use this
 * channel.
 */
package com.ellaza.obd.net.android.obd.pay;

import android.app.Activity;
import android.os.Handler;

public interface Ipay {
	
	void pay(Handler mHandler, Activity activity, PayOrderInfo payOrderInfo);

	boolean isSupportPay();
}
