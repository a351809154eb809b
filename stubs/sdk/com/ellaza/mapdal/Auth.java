// Stand-in for the vendor map engine's licence check: there is no licence here, so it always refuses
// (any answer but 0); the app only logs the answer and starts anyway.
package com.ellaza.mapdal;

public class Auth {

	private static final Auth instance = new Auth();

	public static Auth getInstance() {
		return instance;
	}

	public int init(String user, String key) {
		return -1;
	}
}
