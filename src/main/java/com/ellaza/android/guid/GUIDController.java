/*
 * Returns a per-install identifier: the first call stores a random UUID string in private
 * preferences, and every later call reads back that same stored value.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备GUID：随机生成一次，保存在SharedPreferences中。
 */
public class GUIDController {
	private static final String SP_NAME = "guid";
	private static final String KEY_GUID = "guid";

	/**
	 * Synchronized so two concurrent first calls cannot each generate and store a different UUID;
	 * commit writes before the method returns.
	 */
	public static synchronized String getRandomGUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String guid = sp.getString(KEY_GUID, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_GUID, guid).commit();
		}
		return guid;
	}
}
