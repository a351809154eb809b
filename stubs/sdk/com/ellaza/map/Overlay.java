// Stand-in for the vendor map engine's base of vector overlays.
package com.ellaza.map;

public class Overlay {

	private boolean calloutShown;

	public void showCallout(boolean show) {
		calloutShown = show;
	}
}
