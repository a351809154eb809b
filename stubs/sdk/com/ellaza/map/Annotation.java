// Stand-in for the vendor map engine's marker: keeps its layer, position, icon id and pivot.
package com.ellaza.map;

import android.graphics.Point;

public class Annotation {

	private final int layer;
	private final Point position;
	private final int iconId;
	private final Vector2DF pivot;
	private boolean calloutShown;

	public Annotation(int layer, Point position, int iconId, Vector2DF pivot) {
		this.layer = layer;
		this.position = position;
		this.iconId = iconId;
		this.pivot = pivot;
	}

	public void showCallout(boolean show) {
		calloutShown = show;
	}

	public Point getPosition() {
		return position;
	}
}
