/*
 * Adapts OkHttp callbacks into an HttpCallback and parses JSON bodies that carry code or status,
 * msg and data, while driving an optional ProgressIndicator. onResponse reads the body once. A
 * non-2xx status, or a business code other than 200, goes to a failure path. Only business success
 * is posted through the Handler to HttpCallback.onSuccess. Failure callbacks run on OkHttp's
 * calling thread. Transport errors report HTTP code 0 and a null response.
 */
package com.ellaza.obd.foundation.net;

import android.os.Handler;

import com.ellaza.obd.foundation.log.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp回调适配器
 *
 */
public class AdapterCallback implements Callback {
	private static final String TAG ="HTTP";

	private HttpCallback httpCallback;
	private Handler handler;
	private ProgressIndicator progressIndicator;//进度指示器

	public AdapterCallback(Handler handler,HttpCallback httpCallback,ProgressIndicator progressIndicator) {
		this.handler=handler;
		this.httpCallback=httpCallback;
		this.progressIndicator=progressIndicator;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		// 请求失败,一般是网络错误或请求参数格式等异常
		onFailure(0,e, null);
	}

	/**
	 * 失败处理
	 * 
	 * @param httpCode http状态码
	 * @param exception 异常
	 * @param httpResponse 响应解析对象
	 */
	public void onFailure(int httpCode, Exception exception, HttpResponse httpResponse) {
		// Every caller passes a non-null exception; calling getClass on null would throw before
		// any callback ran.
		printError(String.format("## [HTTP]onFailure exception type = %s, msg = %s", exception.getClass(), exception.getMessage()), exception);
		if(progressIndicator!=null){
			progressIndicator.onFinish();
		}
		if (httpCallback != null) {
			// 调用失败回调
			httpCallback.onFailure(httpCode, exception, httpResponse);
		}
		onComplete();
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// 请求成功返回(注：这里的成功是网络访问成功，不代表服务器返回的业务内容没有错误或异常哦，业务错误需要额外解析)
		try {
			if(progressIndicator!=null){
				progressIndicator.onFinish();
			}
			onParseResponse(response);
		} catch (Exception e) {
			// Exceptions from parsing or callbacks are printed and swallowed here rather than
			// rethrown to OkHttp; the finally block still runs onComplete.
			e.printStackTrace();
			return;
		}finally{
			onComplete();
		}
	}

	private void onParseResponse( Response response) {
		int httpCode = 0;
		HttpResponse httpResponse = null;
		try {
			httpCode = response.code();
            // A response body can be consumed only once, so it is kept as a string for both JSON
            // parsing and onSuccess.
            final String allBodyString = response.body().string();
			// A non-2xx status skips JSON parsing and calls httpCallback directly, without
			// logging, the Handler or onComplete's indicator call from onFailure.
			if (response.isSuccessful() == false) {
                if (httpCallback != null) {
                    final String errStr = "HTTP异常，http code=" + response.code();
                    httpCallback.onFailure(httpCode,new Exception(errStr),null);
                }
				return;
			}
			JSONObject json = new JSONObject(allBodyString);
			int code;
			String msg;
			String data;
			// Chars 2 to 8 are the first key after the opening brace and quote, e.g. {"status":0}
			// gives status; any other first key, or a body shorter than 8 chars, reads code.
			String strCode = allBodyString.length() < 8 ? "" : allBodyString.substring(2, 8);
			if ("status".equalsIgnoreCase(strCode)) {
				code = json.getInt("status");
			} else {
				code = json.getInt("code");
			}
			// isNull is true for a missing key or a JSON null, so either case yields a null msg
			// instead of a JSONException.
			if (json.isNull("msg")) {
				msg = null;
			} else {
				msg = json.getString("msg");
			}
			if (json.isNull("data")) {
				data = null;
			} else {
				data = json.getString("data");
			}
			print(String.format("## [HTTP] 响应内容 httpCode=%s, code=%s, msg=%s, data=%s", httpCode, code, msg, data));
			httpResponse = new HttpResponse(code, msg, data);
			// For example, {"code":500,"msg":"x"} with HTTP 200 reaches onFailure with httpCode
			// 200, an IllegalArgumentException and the parsed response.
			if (httpResponse.code != 200) {
				// 因为是异常的响应，直接调用onFailure，不用再调用onSuccess
				onFailure(httpCode,new IllegalArgumentException(String.format("服务器意外的响应:%s,%s", httpResponse.code, httpResponse.msg)),httpResponse);
				return;
			}
			onSuccess(code, data, httpResponse,allBodyString);
		} catch (JSONException e) {
			e.printStackTrace();
			printError("## [HTTP] 解析JSONException:" + e.getMessage(),e);
			// A JSONException can only arise before httpResponse is assigned, so it is always null
			// here.
			onFailure(httpCode, e, httpResponse);
		} catch (IOException e) {
			e.printStackTrace();
			printError("## [HTTP] IOException: " + e.getMessage(),e);
			onFailure(httpCode, e, httpResponse);
		}
	}


	private void onSuccess(final int code, final String data,final HttpResponse httpResponse,final String allBodyString) {
		// Posting moves the success callback onto the handler's thread; without a handler,
		// onSuccess is not delivered.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (httpCallback != null) {
						// 业务成功-回调
						httpCallback.onSuccess(code, data, httpResponse,allBodyString);
					}
				}
			});
		}
	}

	/**
	 * Only starts the indicator; the matching onFinish comes from the response or failure paths.
	 */
	public void onStart(){
		if(progressIndicator!=null){
			progressIndicator.onStart();
		}
	}

	/**
	 * 操作完成
	 */
	private void onComplete() {
		if(progressIndicator!=null){
			progressIndicator.onFinish();
		}
	}

	private static void printError(String msg,Exception e) {
		LogUtil.e(TAG, msg,e);
	}

	private static void print(String msg) {
		LogUtil.d(TAG, msg);
	}
}
