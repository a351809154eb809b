package com.ellaza.obd.foundation.net;

import java.util.HashMap;

/**
 * 网络请求处理<br/>
 * 注意：在主线程调用此接口时，处理较多数据后，可能会导致卡顿。<br/>
 * 此接口返回参数有改变的，则会按修改后的参数请求网络。
 * 
 */
public interface RequestIntercepter {
	/**
	 * 处理请求
	 * 
	 * @param url
	 * @param para
	 */
	void onHandleParameter(String url, HashMap<String, String> relativeHeads, HashMap<String, String> para);

}
