/*
 * Callback fired once a burst of frequent updates has gone quiet.
 */
package com.ellaza.obd.net.android.obd.location;

public interface FrequencyReducerListener {
	/*
	 * 当进行最后的频率检测时，回调函数
	 */
	public void onLowFrequency();
}
