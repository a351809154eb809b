/*
 * Read view of a request's url, form parameters and method, with the url also writable.
 */
package com.ellaza.android.net;

import java.util.Map;

/**
 * 交给IRequestListener的请求视图。
 */
public interface IHttpHandler {
	String getRequestUrl();

	void setRequestUrl(String url);

	Map<String, String> getPostParams();

	String getHttpMethod();
}
