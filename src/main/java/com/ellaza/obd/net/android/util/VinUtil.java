/*
 * Upper-cases the input with Locale.US, so the device locale cannot change how i maps, then
 * requires the whole string to match the 17-character pattern; null is rejected.
 */
package com.ellaza.obd.net.android.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 车架号(VIN)校验
 */
public class VinUtil {
	/** 17位, 数字和除 I、O、Q 外的字母 */
	private static final Pattern VIN = Pattern.compile("[A-HJ-NPR-Z0-9]{17}");

	/**
	 * @return whether vin is 17 legal characters, either case
	 */
	public static boolean isLegal(String vin) {
		return vin != null && VIN.matcher(vin.toUpperCase(Locale.US)).matches();
	}
}
