/*
 * Summary row for one trip in a list: id, start and end points and times, length, driving time, an
 * average fuel figure, cost and score. The constructor copies its ten arguments unchanged and
 * toString prints all ten.
 */
package com.ellaza.obd;

public class obdTripTripIndexlistItem {
	public String TripId;
	public String StartPoint;
	public String EndPoint;
	public long StartTime;
	public long EndTime;
	public double dTrip_len;
	/**
	 * Held separately from StartTime and EndTime; the constructor does not derive it from their
	 * difference.
	 */
	public long nDrive_time;
	public double dAvg_hundoil;
	public double dDrive_cost;
	public double dTrip_score;
	public obdTripTripIndexlistItem(String TripId, String StartPoint,
			String EndPoint, long StartTime, long EndTime, double dTrip_len,
			long nDrive_time, double dAvg_hundoil, double dDrive_cost,
			double dTrip_score) {
		this.TripId = TripId;
		this.StartPoint = StartPoint;
		this.EndPoint = EndPoint;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.dTrip_len = dTrip_len;
		this.nDrive_time = nDrive_time;
		this.dAvg_hundoil = dAvg_hundoil;
		this.dDrive_cost = dDrive_cost;
		this.dTrip_score = dTrip_score;
	}
	
	@Override
	public String toString() {
		return "obdTripTripIndexlistItem [TripId=" + TripId
				+ ", StartPoint=" + StartPoint + ", EndPoint="
				+ EndPoint + ", StartTime=" + StartTime
				+ ", EndTime=" + EndTime + ", dTrip_len=" + dTrip_len
				+ ", nDrive_time=" + nDrive_time + ", dAvg_hundoil="
				+ dAvg_hundoil + ", dDrive_cost=" + dDrive_cost
				+ ", dTrip_score=" + dTrip_score + "]";
	}
	

}
