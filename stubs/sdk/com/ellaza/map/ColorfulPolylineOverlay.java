// Stand-in for the vendor map engine's polyline overlay coloured per point: keeps points, colours and width.
package com.ellaza.map;

import android.graphics.Point;

public class ColorfulPolylineOverlay extends Overlay {

	private final Point[] points;
	private final ColorSpecifyParam colorParam;
	private int width;

	public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam colorParam, boolean closed) {
		this.points = points;
		this.colorParam = colorParam;
	}

	public Point[] getPoints() {
		return points;
	}

	public ColorSpecifyParam getColorParam() {
		return colorParam;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
