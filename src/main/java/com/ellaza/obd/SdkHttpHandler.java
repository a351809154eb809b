/*
 * HttpHandler subclass whose tasks all carry the fixed tag SdkTask, passed with the context to the
 * parent constructor.
 */
package com.ellaza.obd;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * 底层使用的网络请求任务。additionalData为附加数据，目前总为null。
 */
public class SdkHttpHandler extends HttpHandler {

	private final static String TASK_TAG = "SdkTask";

	public SdkHttpHandler(Context context, String additionalData) {
		super(TASK_TAG, context);
	}
}
