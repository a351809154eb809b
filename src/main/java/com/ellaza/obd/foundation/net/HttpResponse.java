/*
 * Plain holder of business code, message and data text in public mutable fields, with a toString
 * that prints all three.
 */
package com.ellaza.obd.foundation.net;

/**
 * 服务器响应的信封：业务码、消息和数据(JSON文本)。
 */
public class HttpResponse {
	public int code;
	public String msg;
	public String data;

	public HttpResponse(int code, String msg, String data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	@Override
	public String toString() {
		return "HttpResponse [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}
}
