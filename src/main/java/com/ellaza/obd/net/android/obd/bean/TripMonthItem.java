/*
 * Holds two ints, nDay and nTripCnt, which stay 0 until set. toString builds a one-line summary of
 * both with a StringBuilder.
 */
package com.ellaza.obd.net.android.obd.bean;

public class TripMonthItem {
	private int nDay;
	private int nTripCnt;
	public int getnDay() {
		return nDay;
	}
	public void setnDay(int nDay) {
		this.nDay = nDay;
	}
	public int getnTripCnt() {
		return nTripCnt;
	}
	public void setnTripCnt(int nTripCnt) {
		this.nTripCnt = nTripCnt;
	}
	@Override
	public String toString() {
		final StringBuilder string = new StringBuilder("TripMonthItem{");
        string.append("nDay=").append(nDay);
        string.append(", nTripCnt=").append(nTripCnt);
        string.append('}');
        return string.toString();
	}
}
