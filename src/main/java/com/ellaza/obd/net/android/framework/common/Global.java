/*
 * Process-wide static holders for the application Context and a MapView; each getter returns null
 * until its setter has been called.
 */
package com.ellaza.obd.net.android.framework.common;

import android.content.Context;

import com.ellaza.map.MapView;

public class Global {

	private static Context appContext;
	public static MapView mapView;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static MapView getMapView() {
		return mapView;
	}

	public static void setMapView(MapView view) {
		mapView = view;
	}
}
