/*
 * Wraps one public mutable userId string, which toString prints.
 */
package com.ellaza.obd;

/**
 * 当前用户的id，未登录时为""。
 */
public class UserIdAndType {
	public String userId;

	public UserIdAndType(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "UserIdAndType [userId=" + userId + "]";
	}
}
