package com.ellaza.obd.foundation.log;

/**
 * 日志工具, through LogUtil.
 */
public class LogUtil_2 {

	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}
}
