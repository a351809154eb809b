/*
 * Gives lazy access to one SharedPreferences file. The file is opened on the first
 * getSharedPreferences call, and that call is synchronized, so concurrent first calls share one
 * instance. BooleanPreferences and StringPreferences read and write through it.
 */
package com.ellaza.obd.net.android.framework.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.obd.net.android.framework.common.Global;

/**
 * One SharedPreferences file. It is fetched on first use, because the wrappers are built in
 * static initialisers; a null context falls back to the application context.
 */
public class SharedPreferencesWrapper {
	private final Context context;
	private final String name;
	private final int mode;
	private SharedPreferences preferences;

	public SharedPreferencesWrapper(Context context, String name, int mode) {
		this.context = context;
		this.name = name;
		this.mode = mode;
	}

	public synchronized SharedPreferences getSharedPreferences() {
		if (preferences == null) {
			// Global.getAppContext is only read here, at first use, not when the wrapper is built.
			Context c = context != null ? context : Global.getAppContext();
			preferences = c.getSharedPreferences(name, mode);
		}
		return preferences;
	}
}
