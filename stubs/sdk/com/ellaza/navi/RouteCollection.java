// Stand-in for the vendor navigation engine's routing result.
package com.ellaza.navi;

public class RouteCollection {

	public final RouteBase[] routes;

	public RouteCollection(RouteBase[] routes) {
		this.routes = routes;
	}
}
