/*
 * Per-day entry of a monthly trip summary: a day number and a trip count, both stored unchecked.
 */
package com.ellaza.obd;

public class obdTripMonthTriplistItem {
	public int nDay;
	public int nTripCnt;

	public obdTripMonthTriplistItem(int nDay, int nTripCnt) {
		this.nDay = nDay;
		this.nTripCnt = nTripCnt;
	}
	
	@Override
	public String toString() {
		return "obdTripMonthTriplistItem [nDay=" + nDay
				+ ", nTripCnt=" + nTripCnt + "]";
	}
	

}
