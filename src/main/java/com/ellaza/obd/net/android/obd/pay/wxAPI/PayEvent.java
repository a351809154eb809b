/*
 * Wraps a payment result Message in a public field, so it can travel as one event object.
 */
package com.ellaza.obd.net.android.obd.pay.wxAPI;

import android.os.Message;

import java.io.Serializable;

public class PayEvent implements Serializable {
	public Message payResult;
	
	public PayEvent(Message message) {
		payResult = message;
	}
}
