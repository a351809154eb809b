/*
 * Code and message pair in public mutable fields, with a toString for logging.
 */
package com.ellaza.obd;

/**
 * 车辆功能事件的结果：失败、无数据及部分成功事件的数据。msg为给用户看的文字。
 */
public class ObdSDKResult {
	public int code;
	public String msg;

	public ObdSDKResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ObdSDKResult [code=" + code + ", msg=" + msg + "]";
	}
}
