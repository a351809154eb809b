// Stand-in for the Alipay SDK's payment task: a payment comes back cancelled (6001), unpaid, unless a test sets answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	/** The answer of every payment; only a test's own call may set another one. */
	public static String answer = CANCELLED;

	public PayTask(Activity activity) {
	}

	/**
	 * Returns answer at once and ignores orderInfo and showLoading, unlike Alipay's PayTask, which
	 * carries out the payment and returns its outcome.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return answer;
	}
}
