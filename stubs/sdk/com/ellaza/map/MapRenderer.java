// Stand-in for the vendor map engine's renderer: keeps the camera values, annotations and overlays it is given; no engine.
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MapRenderer {

	private final List<Annotation> annotations = new ArrayList<Annotation>();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private Point worldCenter;
	private int zoomLevel;
	private float heading;
	private Rect fitWorldArea, fitScreenRect;
	private int gestures;

	MapRenderer() {
	}

	// Changes are applied at once, so an animation block only brackets them.
	public void beginAnimations() {
	}

	public void commitAnimations(int duration, int type) {
	}

	public void zoomIn(int step) {
		zoomLevel += step;
	}

	public void zoomOut(int step) {
		zoomLevel -= step;
	}

	public void setZoomLevel(int level) {
		zoomLevel = level;
	}

	public void setWorldCenter(Point center) {
		worldCenter = center;
	}

	public Point getWorldCenter() {
		return worldCenter;
	}

	public void setHeading(float heading) {
		this.heading = heading;
	}

	public void fitWorldAreaToRect(Rect world, Rect screen) {
		fitWorldArea = world;
		fitScreenRect = screen;
		if (world != null)
			worldCenter = new Point(world.centerX(), world.centerY());
	}

	public void addAnnotation(Annotation annotation) {
		if (annotation != null)
			annotations.add(annotation);
	}

	public void removeAnnotation(Annotation annotation) {
		annotations.remove(annotation);
	}

	public void removeAllAnnotations() {
		annotations.clear();
	}

	public List<Annotation> getAnnotations() {
		return new ArrayList<Annotation>(annotations);
	}

	public void addOverlay(Overlay overlay) {
		if (overlay != null)
			overlays.add(overlay);
	}

	public void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public void removeAllOverlays() {
		overlays.clear();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** gesture is a bit mask of gestures. */
	public void enableOptionalGesture(int gesture, boolean enable) {
		gestures = enable ? gestures | gesture : gestures & ~gesture;
	}
}
