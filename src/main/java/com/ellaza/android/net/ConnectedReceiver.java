/*
 * Process-wide singleton that looks up the system ConnectivityManager once and hands it to
 * callers.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 持有系统的ConnectivityManager，供网络请求查询当前网络。
 */
public class ConnectedReceiver {

	private static ConnectedReceiver sInstance;

	private ConnectivityManager mConnMgr;

	private ConnectedReceiver(Context context) {
		// The application context is used so the singleton does not keep the passed-in activity
		// alive.
		mConnMgr = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance.
	 */
	public static synchronized ConnectedReceiver getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ConnectedReceiver(context);
		}
		return sInstance;
	}

	public ConnectivityManager getConnectivityManager() {
		return mConnMgr;
	}

	/**
	 * 停止使用专用的移动网络功能。本应用从不开启这类功能，故无需操作。
	 */
	public void stopUsingNetworkFeature() {
	}
}
