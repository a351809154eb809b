// Stand-in for the vendor map engine's circle overlay: keeps centre, radius (metres), border colour and style.
package com.ellaza.map;

import android.graphics.Point;

public class CircleOverlay extends Overlay {

	private Point position;
	private float radius;
	private int borderColor;
	private int style;

	public CircleOverlay(Point position, float radius) {
		this.position = position;
		this.radius = radius;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public Point getPosition() {
		return position;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setStyle(int style) {
		this.style = style;
	}

}
