/*
 * Error code, message and an untyped extra value in public fields; additionalData is an Object, so
 * readers cast it according to errorCode, and toString prints it through its own toString.
 */
package com.ellaza.obd;

/**
 * 用户中心失败事件的数据。errorCode为20表示账号未激活，此时additionalData为该账号的userId。
 */
public class UserCenterError {
	public int errorCode;
	public String additionalMessage;
	public Object additionalData;

	public UserCenterError(int errorCode, String additionalMessage, Object additionalData) {
		this.errorCode = errorCode;
		this.additionalMessage = additionalMessage;
		this.additionalData = additionalData;
	}

	@Override
	public String toString() {
		return "UserCenterError [errorCode=" + errorCode + ", additionalMessage=" + additionalMessage
				+ ", additionalData=" + additionalData + "]";
	}
}
