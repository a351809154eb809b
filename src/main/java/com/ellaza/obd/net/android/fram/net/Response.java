package com.ellaza.obd.net.android.fram.net;

/**
 * Callback interfaces for delivering responses.
 */
public  interface Response {
	/** Callback interface for delivering parsed responses. */
	public  interface Listener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/** Callback interface for delivering error responses. */
	public interface ErrorListener<T> {
		/**
		 * Called when an error response is received.
		 */
		public void onResponse(T error);
	}
}
