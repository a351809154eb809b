package com.ellaza.obd.foundation.net;

/**
 * 回调内容
 * 
 *
 */
public interface IHttpCallback {

	/**
	 * 业务成功返回后调用
	 */
	void onSuccess(int code, String data, HttpResponse hR,
			String allBodyString);

	/**
	 * 当服务器意外的响应响应时
	 */
	void onFailure(int httpCode, Exception exception, HttpResponse hR);

}
