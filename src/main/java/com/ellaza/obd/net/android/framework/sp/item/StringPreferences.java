/*
 * Reads and writes one string through a SharedPreferencesWrapper. When the key is not set,
 * defValue is returned.
 */
package com.ellaza.obd.net.android.framework.sp.item;

import com.ellaza.obd.net.android.framework.sp.SharedPreferencesWrapper;

/**
 * A string value under one key.
 */
public class StringPreferences {
	private final SharedPreferencesWrapper wrapper;
	private final String key;
	private final String defValue;

	public StringPreferences(SharedPreferencesWrapper wrapper, String key, String defValue) {
		this.wrapper = wrapper;
		this.key = key;
		this.defValue = defValue;
	}

	public String get() {
		return wrapper.getSharedPreferences().getString(key, defValue);
	}

	public void set(String value) {
		// apply saves the value in memory at once and writes it to disk later, so it does not
		// block.
		wrapper.getSharedPreferences().edit().putString(key, value).apply();
	}
}
