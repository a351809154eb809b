/*
 * Static pass-throughs to android.util.Log for debug messages and for errors with an exception.
 */
package com.ellaza.obd.foundation.log;

/**
 * 日志工具
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	/**
	 * Logs the message with the exception's stack trace.
	 */
	public static void e(String tag, String msg, Exception e) {
		android.util.Log.e(tag, msg, e);
	}
}
