/*
 * Contract of four methods taking a tag and a string; one overload of e also takes an Exception.
 */
package com.ellaza.obd.foundation.log;

public interface Logger {
	abstract void d(String tag, String paramString);
	abstract void i(String tag, String paramString);
	abstract void e(String tag, String paramString);
	abstract void e(String tag, String paramString, Exception exp);
}
