/*
 * Parses the data string of a successful response into T with one shared Gson and hands the object
 * to the typed onSuccess. A parse error is rerouted to onFailure with the same code and response.
 */
package com.ellaza.obd.foundation.net;

import com.ellaza.obd.foundation.log.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 用Gson把响应的data解析为T的回调。
 */
public abstract class GsonHttpCallback<T> extends HttpCallback {
	private static final String TAG = "HTTP";
	private static final Gson GSON = new Gson();

	/**
	 * A Type rather than a Class, so generic targets such as lists keep their element type.
	 */
	private Type type;

	/**
	 * @param type data的类型，如X.class或TypeToken的getType()
	 */
	public GsonHttpCallback(Type type) {
		this.type = type;
	}

	@Override
	public void onSuccess(int code, String data, HttpResponse hR, String allBodyString) {
		T result;
		try {
			result = GSON.fromJson(data, type);
		} catch (JsonParseException e) {
			onFailure(code, e, hR);
			return;
		}
		onSuccess(result, hR);
	}

	/**
	 * 业务成功，在主线程调用
	 */
	protected abstract void onSuccess(T result, HttpResponse httpResponse);

	@Override
	public void onFailure(int httpCode, Exception exception, HttpResponse hR) {
		// The default failure handling only logs; subclasses override this to react.
		LogUtil.e(TAG, "## [HTTP] 请求失败 httpCode=" + httpCode + ", response=" + hR, exception);
	}
}
