/*
 * Singleton wrapper whose one method forwards a request for the newest diagnostic upload to native
 * code.
 */
package com.ellaza.obd;

/**
 * 车检功能类<br/>
 */
public class CarChecker {
	private static final String TAG = "[CarChecker]";
	private static CarChecker mInstance = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static CarChecker getInstance() {
		if (mInstance == null) {
			mInstance = new CarChecker();
		}
		return mInstance;
	}
	
	/**
	 *   调用该函数后，OBD端会开始上传最新诊断信息<br/>
	   1、上传的诊断信息会存入数据库<br/>
	   2、可通过GetNewestCheckInfo接口获取<br/>
	 */
	public void GetNewestCheckInfo(){
		nativeGetNewestCheckInfo();
	};
	
	private native static void nativeGetNewestCheckInfo();
	
}
