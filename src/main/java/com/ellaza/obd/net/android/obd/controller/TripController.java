/*
 * Keeps the current TripInfo in one lazily created shared instance so other classes can read it.
 * getTripInfo returns null until setTripInfo is called, and it hands back the stored reference as
 * given.
 */
package com.ellaza.obd.net.android.obd.controller;

import com.ellaza.obd.TripInfo;

/**
 * 行程控制
 * 
 */
public class TripController {
	private static TripController instance = null;

	private TripInfo tripInfo;

	private TripController() {
	}
	/**
	 * 获取单例
	 * @return
	 */
	public static TripController getInstance() {
		if (instance == null) {
			instance = new TripController();
		}
		return instance;
	}

	/**
	 * 获得当前行程
	 * @return
	 */
	public TripInfo getTripInfo() {
		return tripInfo;
	}

	/**
	 * 设置当前行程
	 * @param tripInfo
	 */
	public void setTripInfo(TripInfo tripInfo) {
		this.tripInfo = tripInfo;
	}

}
