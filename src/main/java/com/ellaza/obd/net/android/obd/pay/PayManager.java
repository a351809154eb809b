/*
 * Forwards payment requests to the Ipay given to the constructor.
 */
package com.ellaza.obd.net.android.obd.pay;

import android.app.Activity;
import android.os.Handler;

public class PayManager {
	
	private Ipay ipay;
	
	public PayManager(Ipay ipay) {
		this.ipay = ipay;
	}

	public void setPayType(Ipay ipay){
	}
	
	public void pay(Handler mHandler, Activity activity, PayOrderInfo payOrderInfo) {
		// With a null Ipay, pay returns without doing anything or reporting it.
		if (ipay != null)
			ipay.pay(mHandler, activity, payOrderInfo);
	}
	
	
}
