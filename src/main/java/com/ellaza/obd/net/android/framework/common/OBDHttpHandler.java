/*
 * HttpHandler subclass that always passes the fixed task tag "OBDTask" and keeps its own copy of
 * the Context.
 */
package com.ellaza.obd.net.android.framework.common;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

public class OBDHttpHandler extends HttpHandler {

	private final static String TASK_TAG = "OBDTask";
	private Context context;

	public OBDHttpHandler(Context context) {
		super(TASK_TAG, context);
		this.context = context;

	}

}
