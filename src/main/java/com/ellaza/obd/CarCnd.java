/*
 * Singleton wrapper for fence and region-condition requests. Each method passes its argument
 * unchanged to a matching static native method and returns nothing to the caller.
 */
package com.ellaza.obd;

/**
 * 车联网围栏相关的类<br/>
 */
public class CarCnd {

	private static final String TAG = "[CarCnd]";
	private static CarCnd mInstance = null;

	public static CarCnd getInstance() {
		if (mInstance == null) {
			mInstance = new CarCnd();
		}

		return mInstance;
	}

	/**
	 * 获取当前用户隶属于哪个地区内以及在区域内已设定的条件
	 */
	public void  GetConditionInfo (){
		nativeGetConditionInfo();
	};
	
	/**
	 * 添加车围栏
	 * @param info
	 */
	public  void SetFencePosition(final ObdCndFencePosition info){
		// Adding and updating take the same ObdCndFencePosition type, and the object is handed to
		// native as it is.
		nativeSetFencePosition(info);
	};
	
	/**
	 * 修改围栏
	 * @param info
	 */
	public  void UpdFencePosition(final ObdCndFencePosition info){
		nativeUpdFencePosition(info);
	};
	
	/**
	 * 获取围栏，参数为空时获取全部围栏信息
	 * @param id
	 */
	public void GetFencePosition(String id){
		// id is forwarded unchanged; the Java side does no check for empty or null ids.
		nativeGetFencePosition(id);
	};
	
	/**
	 * 删除围栏，参数为空时删除全部围栏
	 * @param id
	 */	
	public void DelFencePosition(String id){
    	nativeDelFencePosition(id);
	};
	
	private static native void nativeGetConditionInfo();
	private static native void nativeSetFencePosition(final ObdCndFencePosition info);
	private static native void nativeUpdFencePosition(final ObdCndFencePosition info);
	private static native void nativeGetFencePosition(String id);
	private static native void nativeDelFencePosition(String id);
	
}
