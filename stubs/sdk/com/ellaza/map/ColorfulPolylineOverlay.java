// Stand-in for the vendor map engine's polyline overlay coloured per point: keeps points, colours, closed flag and width.
package com.ellaza.map;

import android.graphics.Point;

public class ColorfulPolylineOverlay extends Overlay {

	private final Point[] points;
	private final ColorSpecifyParam colorParam;
	private final boolean closed;
	private int width;

	public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam colorParam, boolean closed) {
		this.points = points;
		this.colorParam = colorParam;
		this.closed = closed;
	}

	public Point[] getPoints() {
		return points;
	}

	public ColorSpecifyParam getColorParam() {
		return colorParam;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
