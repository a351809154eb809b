// Stand-in for the vendor navigation engine's route: a straight line between two engine points (degrees x 100000).
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

public class RouteBase {

	private final Point start, end;

	public RouteBase(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}

	/** Great-circle (haversine) length in metres. */
	public int getLength() {
		double lat1 = Math.toRadians(start.y / 1e5), lat2 = Math.toRadians(end.y / 1e5);
		double dLat = lat2 - lat1, dLon = Math.toRadians((end.x - start.x) / 1e5);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	public Rect getBoundingBox() {
		return new Rect(Math.min(start.x, end.x), Math.min(start.y, end.y),
				Math.max(start.x, end.x), Math.max(start.y, end.y));
	}
}
