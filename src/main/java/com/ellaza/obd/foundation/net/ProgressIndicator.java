package com.ellaza.obd.foundation.net;

/**
 * Http请求进度指示器，如果Http请求前有显示对话框，则需要关闭对话框
 * 
 *
 */
public interface ProgressIndicator {
	/**
	 * 开始
	 */
	void onStart();
	/**
	 * 请求完成
	 */
	void onFinish();

}
