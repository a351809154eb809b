// Stand-in for the vendor map engine's static logger: writes to android.util.Log.
package com.ellaza.mapdal;

public class Logger {

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
}
