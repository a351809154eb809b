/*
 * Thin pass-throughs to android.util.Log, plus a level check that shifts this class's levels up by
 * one to reach Android priorities.
 */
package com.ellaza.android.log;

import com.ellaza.obd.net.android.obd.Configs;

/**
 * 日志<br>
 * 级别比android.util.Log的优先级小1：1 详细，2 调试，3 信息，4 警告，5 错误。
 * Configs.LOG_CAT打开时，或android.util.Log对该标签放行该级别时，记录该级别的日志。
 */
public class Log {

	public static boolean isLoggable(String tag, int level) {
		// Example: level 2 (debug) asks Android about priority 3, which is android.util.Log.DEBUG;
		// the output methods below never call this, so callers check first.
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
