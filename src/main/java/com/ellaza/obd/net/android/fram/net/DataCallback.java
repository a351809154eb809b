/*
 * Delivers one typed value back to the caller via callback.
 */
package com.ellaza.obd.net.android.fram.net;

public interface DataCallback<T> {
	public void onDataCallback(T t);
}
