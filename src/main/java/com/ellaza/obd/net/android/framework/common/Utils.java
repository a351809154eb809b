/*
 * Checks the network by passing the activity to the webview util Utils.isNetLinked.
 */
package com.ellaza.obd.net.android.framework.common;

import android.app.Activity;

/**
 * 网络工具，通过webview.util.Utils实现。
 */
public class Utils {

	/**
	 * @return true 有网络链接
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		return com.ellaza.obd.net.android.framework.webview.util.Utils.isNetLinked(activity);
	}
}
