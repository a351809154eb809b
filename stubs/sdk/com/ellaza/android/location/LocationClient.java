// Stand-in for the vendor location SDK's client: wraps android.location.LocationManager and hands its fixes, on the
// main thread, to every listener added (each once).
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";
	private final LocationManager locationManager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean started, debug;

	private final LocationListener fanOut = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : copy())
				l.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : copy())
				l.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : copy())
				l.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : copy())
				l.onProviderDisabled(provider);
		}
	};

	/** Only the application context is kept. */
	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableDebug(boolean debug, String path) {
		this.debug = debug;
	}

	public synchronized void addListener(LocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	private synchronized List<LocationListener> copy() {
		return new ArrayList<LocationListener>(listeners);
	}

	public void setOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started)
			return;
		started = true;
		request(LocationManager.GPS_PROVIDER);
		request(LocationManager.NETWORK_PROVIDER);
	}

	private void request(String provider) {
		try {
			locationManager.requestLocationUpdates(provider, 1000, 0, fanOut, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			// No location permission or no such provider: that provider gives no fixes.
			if (debug)
				android.util.Log.w(TAG, provider + ": " + e);
		}
	}

	public void reStart() {
		stop();
		start();
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(fanOut);
	}
}
