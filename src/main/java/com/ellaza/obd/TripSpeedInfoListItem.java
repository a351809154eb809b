/*
 * One row of a trip's speed breakdown: a speed-range label, a colour string, a summed time and a
 * mileage, all public.
 */
package com.ellaza.obd;

public final class TripSpeedInfoListItem {
	public double mileage;
	public String speed_range;
	public String colour;
	public int sum_time;

	/**
	 * Parameter order differs from field order: mileage is declared first but passed last.
	 */
	public TripSpeedInfoListItem(String speed_range, String colour,
			int sum_time, double mileage) {
		super();
		this.speed_range = speed_range;
		this.colour = colour;
		this.sum_time = sum_time;
		this.mileage = mileage;
	}

	@Override
	public String toString() {
		return "TripSpeedInfoListItem [speed_range=" + speed_range
				+ ", colour=" + colour + ", sum_time=" + sum_time + ", mileage="
				+ mileage + "]";
	}
	
	

}
