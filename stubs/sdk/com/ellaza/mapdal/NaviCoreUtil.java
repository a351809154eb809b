// Stand-in for the vendor navigation core's TTS: writes the text to the log instead of speaking.
package com.ellaza.mapdal;

public class NaviCoreUtil {

	public static void speak(String text) {
		android.util.Log.i("NaviCoreUtil", "speak: " + text);
	}
}
