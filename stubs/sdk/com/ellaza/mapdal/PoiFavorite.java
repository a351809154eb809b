// Stand-in for the vendor map engine's POI value holder (route start and end).
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {

	public String name;
	public Point pos;
	public Point displayPos;
}
