/*
 * Holds the order returned by the server's place-order call; Gson fills it from JSON, and it is
 * read through getters only, with no setters. Any key missing from the JSON leaves its field null.
 * AliPay reads only orderInfo; the other fields are the parameters of the other payment route.
 */
package com.ellaza.obd.net.android.obd.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器下单返回的订单信息：微信支付的参数，及支付宝的已签名订单串orderInfo。
 */
public class PayOrderInfo {
	private String out_trade_no;
	private String partnerid;
	private String prepayid;
	/**
	 * package is a Java keyword, so the field is named packageX and this annotation maps it to the
	 * JSON key package.
	 */
	@SerializedName("package")
	private String packageX;
	private String noncestr;
	private String timestamp;
	private String sign;
	private String orderInfo;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageX() {
		return packageX;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	@Override
	public String toString() {
		return "PayOrderInfo [out_trade_no=" + out_trade_no + ", partnerid=" + partnerid
				+ ", prepayid=" + prepayid + ", packageX=" + packageX + ", noncestr=" + noncestr
				+ ", timestamp=" + timestamp + ", sign=" + sign + ", orderInfo=" + orderInfo + "]";
	}
}
