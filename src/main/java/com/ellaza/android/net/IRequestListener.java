/*
 * Hook that is given each request's IHttpHandler before that request is sent.
 */
package com.ellaza.android.net;

/**
 * 每个请求发出前的回调，可修改请求的地址和参数。
 */
public interface IRequestListener {
	void setTestEnvironment(IHttpHandler handler);
}
