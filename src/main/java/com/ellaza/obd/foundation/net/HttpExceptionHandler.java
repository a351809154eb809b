package com.ellaza.obd.foundation.net;

/**
 * 网络异常处理接口
 * 
 */
public interface HttpExceptionHandler {
	/**
	 * @param respCode
	 *            返回的错误码
	 * @param exception
	 *            异常
	 * @param response
	 *            响应解析对象
	 */
	void handleException(int respCode, Exception exception, HttpResponse response);

}
