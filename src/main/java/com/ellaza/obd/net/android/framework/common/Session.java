/*
 * Keeps per-session string values (user id, token, car id, Sn and car generation id) in one map.
 * Each typed getter and setter is a fixed-key wrapper over put and get, so the typed accessors and
 * raw-key calls read and write the same entries.
 */
package com.ellaza.obd.net.android.framework.common;

import java.util.HashMap;

public class Session {

	private static final String KEY_USER_ID = "KEY_USER_ID";
	private static final String KEY_TOKEN = "KEY_TOKEN";
	private static final String KEY_CARID = "KEY_CARID";
	private static final String KEY_SN = "KEY_SN";
	private static final String KEY_CARGENERATIONID = "KEY_CARGENERATIONID";

	/**
	 * A plain HashMap: get returns null for a key never set, and putting the same key again
	 * replaces the earlier value.
	 */
	private HashMap<String, String> dict = new HashMap<String, String>();

	public String getUserId() {
		return get(KEY_USER_ID);
	}

	public void setUserId(String value) {
		put(KEY_USER_ID, value);
	}

	public String getToken() {
		return get(KEY_TOKEN);
	}

	public void setToken(String value) {
		put(KEY_TOKEN, value);
	}

	public String getCarId() {
		return get(KEY_CARID);
	}

	public void setCarId(String value) {
		put(KEY_CARID, value);
	}

	public String getSn() {
		return get(KEY_SN);
	}

	public void setSn(String value) {
		put(KEY_SN, value);
	}
	
	public String getCarGenerationId(){
		return get(KEY_CARGENERATIONID);
	}
	public void setCarGenerationId(String value){
		put(KEY_CARGENERATIONID, value);
	}

	public void put(String key, String value) {
		dict.put(key, value);
	}

	public String get(String key) {
		return dict.get(key);
	}

	/**
	 * Removes every entry at once, so all typed getters return null until they are set again.
	 */
	public void clear() {
		dict.clear();
	}

}
