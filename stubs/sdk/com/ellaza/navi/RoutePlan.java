// Stand-in for the vendor navigation engine's route request: keeps rule, start and end.
package com.ellaza.navi;

import com.ellaza.mapdal.PoiFavorite;

public class RoutePlan {

	private int rule;
	private PoiFavorite startPoint, endPoint;

	public void setRule(int rule) {
		this.rule = rule;
	}

	public void setStartPoint(PoiFavorite startPoint) {
		this.startPoint = startPoint;
	}

	public PoiFavorite getStartPoint() {
		return startPoint;
	}

	public void setEndPoint(PoiFavorite endPoint) {
		this.endPoint = endPoint;
	}

	public PoiFavorite getEndPoint() {
		return endPoint;
	}
}
