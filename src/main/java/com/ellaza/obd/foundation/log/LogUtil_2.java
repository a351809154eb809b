package com.ellaza.obd.foundation.log;

/**
 * 日志工具，通过LogUtil实现。
 */
public class LogUtil_2 {

	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}
}
