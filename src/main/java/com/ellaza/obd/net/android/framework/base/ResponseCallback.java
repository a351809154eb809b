package com.ellaza.obd.net.android.framework.base;

/**
 * 返回值处理的回调
 * 
 */
public interface ResponseCallback {

	/**
	 * 返回成功
	 */
	void onSuccess();
	/**
	 * 返回失败
	 */
	void onFailure();
}
