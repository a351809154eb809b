/*
 * Reads and writes one boolean through a SharedPreferencesWrapper. When the key is not set,
 * defValue is returned.
 */
package com.ellaza.obd.net.android.framework.sp.item;

import com.ellaza.obd.net.android.framework.sp.SharedPreferencesWrapper;

/**
 * A boolean value under one key.
 */
public class BooleanPreferences {
	private final SharedPreferencesWrapper wrapper;
	private final String key;
	private final boolean defValue;

	public BooleanPreferences(SharedPreferencesWrapper wrapper, String key, boolean defValue) {
		this.wrapper = wrapper;
		this.key = key;
		this.defValue = defValue;
	}

	public boolean get() {
		return wrapper.getSharedPreferences().getBoolean(key, defValue);
	}

	public void set(boolean value) {
		// apply saves the value in memory at once and writes it to disk later, so it does not
		// block.
		wrapper.getSharedPreferences().edit().putBoolean(key, value).apply();
	}
}
