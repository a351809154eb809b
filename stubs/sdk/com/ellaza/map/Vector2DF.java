// Stand-in for the vendor map engine's float 2D vector (marker pivot).
package com.ellaza.map;

public class Vector2DF {

	public final float x;
	public final float y;

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
