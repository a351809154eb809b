// Stand-in for the vendor navigation engine's avoidance area value holder.
package com.ellaza.navi;

import android.graphics.Rect;

public class AvoidanceArea {

	public Rect area;
	public String name;
}
