// Stand-in for the vendor map engine's native environment: no native code; init keeps the first parameters until cleanup.
package com.ellaza.mapdal;

import android.content.Context;

public class NativeEnv {

	private static NativeEnvParams params;

	/** Called by Manager and again by MapController; later calls before cleanup change nothing. */
	public static synchronized void init(Context context, NativeEnvParams envParams) {
		if (params == null)
			params = envParams != null ? envParams : new NativeEnvParams(null, null, 0, 0, null, null);
	}

	public static synchronized boolean isInited() {
		return params != null;
	}

	public static synchronized NativeEnvParams getParams() {
		return params;
	}

	/** No log flag is ever set here. */
	public static String checkLogFlag(byte[] date) {
		return null;
	}

	public static synchronized void cleanup() {
		params = null;
	}
}
