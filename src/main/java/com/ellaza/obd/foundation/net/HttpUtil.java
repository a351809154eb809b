/*
 * Builds OkHttp GET or form POST requests from string maps and sends them asynchronously on one
 * shared client. Both paths meet in enqueue, which adds headers, wraps the caller's callback so
 * failures are posted to the main looper, starts the progress indicator and queues the call.
 * Entries with null values are skipped in parameters and headers alike.
 */
package com.ellaza.obd.foundation.net;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * OkHttp网络请求。成功回调在主线程中执行，失败回调也转到主线程。
 */
public class HttpUtil {

	/**
	 * One client is shared by all requests, so its connections and threads are reused.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void get(String url, HashMap<String, String> paras, HttpCallback callback) {
		get(url, null, paras, null, callback);
	}

	public static void get(String url, HashMap<String, String> headers, HashMap<String, String> paras,
			ProgressIndicator progress, HttpCallback callback) {
		HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
		if (paras != null) {
			for (Map.Entry<String, String> e : paras.entrySet()) {
				if (e.getValue() != null) {
					// GET parameters go into the query string, encoded by HttpUrl.
					urlBuilder.addQueryParameter(e.getKey(), e.getValue());
				}
			}
		}
		Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
		enqueue(builder, headers, progress, callback);
	}

	public static void post(String url, HashMap<String, String> headers, HashMap<String, String> paras,
			HttpCallback callback, ProgressIndicator progress) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (paras != null) {
			for (Map.Entry<String, String> e : paras.entrySet()) {
				if (e.getValue() != null) {
					// POST parameters form an application/x-www-form-urlencoded body.
					form.add(e.getKey(), e.getValue());
				}
			}
		}
		// Note the argument order differs from get: here the callback comes before the progress
		// indicator.
		Request.Builder builder = new Request.Builder().url(url).post(form.build());
		enqueue(builder, headers, progress, callback);
	}

	private static void enqueue(Request.Builder builder, HashMap<String, String> headers,
			ProgressIndicator progress, HttpCallback callback) {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				if (e.getValue() != null) {
					builder.addHeader(e.getKey(), e.getValue());
				}
			}
		}
		AdapterCallback ac = new AdapterCallback(mainHandler, new MainThreadCallback(callback), progress);
		// onStart runs on the calling thread, before the request is queued.
		ac.onStart();
		client.newCall(builder.build()).enqueue(ac);
	}

	/**
	 * AdapterCallback在OkHttp的线程中报告失败，这里转到主线程，调用者可直接更新界面。
	 */
	private static class MainThreadCallback extends HttpCallback {
		private final HttpCallback callback;

		MainThreadCallback(HttpCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(int code, String data, HttpResponse hR, String allBodyString) {
			// A null caller callback makes both success and failure no-ops.
			if (callback != null) {
				callback.onSuccess(code, data, hR, allBodyString);
			}
		}

		@Override
		public void onFailure(final int httpCode, final Exception exception, final HttpResponse hR) {
			if (callback != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(httpCode, exception, hR);
					}
				});
			}
		}
	}
}
