/*
 * Plain value holder with public mutable fields; the constructor takes longitude before latitude,
 * in field order, and toString prints all three values.
 */
package com.ellaza.obd;

/**
 * 行程轨迹中的一个点：经纬度(度)和速度(km/h)。
 */
public class TripTrackDetailedListItem {
	public double longitude;
	public double latitude;
	public int speed;

	public TripTrackDetailedListItem(double longitude, double latitude, int speed) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.speed = speed;
	}

	@Override
	public String toString() {
		return "TripTrackDetailedListItem [longitude=" + longitude + ", latitude=" + latitude
				+ ", speed=" + speed + "]";
	}
}
