package com.ellaza.android.log;

import com.ellaza.obd.net.android.obd.Configs;

/**
 * 日志<br>
 * Levels are one below android.util.Log's priorities: 1 verbose, 2 debug, 3 info, 4 warn, 5 error.
 * A level is logged when Configs.LOG_CAT is on, or when android.util.Log lets it through for the tag.
 */
public class Log {

	public static boolean isLoggable(String tag, int level) {
		return Configs.LOG_CAT || android.util.Log.isLoggable(tag, level + 1);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	/**
	 * Same as d.
	 */
	public static void ds(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
