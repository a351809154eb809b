package com.ellaza.obd.foundation.net;

/**
 * 网络请求回调，由HttpUtil的调用者实现。
 */
public abstract class HttpCallback implements IHttpCallback {
}
