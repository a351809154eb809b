/*
 * Singleton wrapper for trip queries: the latest trip, one trip by id, a month's daily index and
 * one day's index. Each passes its string argument unchanged to native and returns void.
 */
package com.ellaza.obd;

/**
 * OBD车行程信息<br/>
 */
public class CarTrip {
	private static final String TAG = "[CarTrip]";
	private static CarTrip mInstance = null;

	public static CarTrip getInstance() {
		if (mInstance == null) {
			mInstance = new CarTrip();
		}
		return mInstance;
	}
	
	/**
	 * 最新单条行程
	 */
	public void GetOneNewestTrip(){
		nativeGetOneNewestTrip();
	}
	
	/**
	 * 获取指定行程
	 * @param tripId
	 */
	public void GetTripByTripId(String tripId){
		nativeGetTripByTripId(tripId);
	}
	
	/**
	 * 指定月份的日行程索引
	 * @param date
	 */
	public void getMonthTrip(String date){
		// date is not parsed or checked here; its format is whatever the native side accepts.
		nativegetMonthTrip(date);
	}
	
	/**
	 * 指定的一天行程索引
	 * @param date
	 */
	public void getDateTripIndex(String date){
		nativegetDateTripIndex(date);
	}
	
	private static native void nativeGetOneNewestTrip();
	private static native void nativeGetTripByTripId(String tripId);
	private static native void nativegetMonthTrip(String date);
	private static native void nativegetDateTripIndex(String date);

}
