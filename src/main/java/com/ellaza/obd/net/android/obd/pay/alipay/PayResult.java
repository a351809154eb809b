/*
 * Splits the SDK's result string on ';' and keeps only the values of resultStatus and result,
 * dropping other keys such as memo; null or empty input leaves both as empty strings.
 */
package com.ellaza.obd.net.android.obd.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串，形如 resultStatus={9000};memo={};result={...}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with "result". The other
			// order would send it to the result branch, where the result={ prefix fails and result
			// is overwritten with an empty string.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between the key={ prefix and the last brace, so resultStatus={9000} gives
		// 9000. A wrong prefix, or no closing brace after it, gives an empty string.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	/**
	 * @return 结果码，如"9000"，没有时为""
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
