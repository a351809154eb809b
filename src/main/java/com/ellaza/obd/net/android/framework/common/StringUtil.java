/*
 * Shows toasts from any thread and checks and formats strings. Each toast overload resolves its
 * text and then passes it to toast, which always uses the application context from Global.
 */
package com.ellaza.obd.net.android.framework.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串与提示工具
 */
public class StringUtil {
	/** 11位手机号 */
	private static final Pattern MOBILE_NUM = Pattern.compile("1[3-9]\\d{9}");

	public static void toastStringShort(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public static void toastStringShort(int resId) {
		toast(Global.getAppContext().getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastStringLong(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	public static void toastStringLong(int resId) {
		toast(Global.getAppContext().getString(resId), Toast.LENGTH_LONG);
	}

	/**
	 * Shows the toast with the application context, on the main thread.
	 */
	private static void toast(final String text, final int duration) {
		// A toast must be shown on the main thread, so calls from other threads are posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(Global.getAppContext(), text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Global.getAppContext(), text, duration).show();
				}
			});
		}
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNum(String num) {
		// A null value gives false instead of throwing.
		return num != null && MOBILE_NUM.matcher(num).matches();
	}

	/**
	 * 保留至多两位小数，如12.5得到"12.5"，3.14159得到"3.14"。
	 */
	public static String subNum(double num) {
		// Locale.US keeps the decimal point a dot whatever the device locale is.
		DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		// Halves round up, for example 0.125 becomes "0.13", and trailing zeros are dropped, so
		// 2.0 gives "2".
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(num);
	}
}
