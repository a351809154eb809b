/*
 * Passes the app's logging calls on to com.ellaza.android.log.Log unchanged. isLoggable lets
 * callers skip building the messages.
 */
package com.ellaza.obd.net.android.framework.log;

/**
 * 日志，通过com.ellaza.android.log.Log实现(级别相同)。
 */
public class Log {

	public static boolean isLoggable(String tag, int level) {
		return com.ellaza.android.log.Log.isLoggable(tag, level);
	}

	public static void v(String tag, String msg) {
		com.ellaza.android.log.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		com.ellaza.android.log.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		com.ellaza.android.log.Log.e(tag, msg);
	}
}
