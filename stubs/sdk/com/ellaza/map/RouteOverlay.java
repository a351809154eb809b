// Stand-in for the vendor map engine's overlay of a computed route.
package com.ellaza.map;

import com.ellaza.navi.RouteBase;

public class RouteOverlay extends Overlay {

	private final RouteBase route;

	public RouteOverlay(RouteBase route) {
		this.route = route;
	}

	public RouteBase getRoute() {
		return route;
	}
}
