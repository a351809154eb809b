// Stand-in for the vendor map engine's licence check: always answers 0 (licensed).
package com.ellaza.mapdal;

public class Auth {

	private static final Auth instance = new Auth();

	public static Auth getInstance() {
		return instance;
	}

	public int init(String user, String key) {
		return 0;
	}
}
