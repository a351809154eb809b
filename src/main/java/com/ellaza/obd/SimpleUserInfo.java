/*
 * Six strings set once in the constructor and exposed only through getters; with no setters, an
 * instance's values cannot be changed from outside after it is created.
 */
package com.ellaza.obd;

/**
 * 用户的简要信息。
 */
public class SimpleUserInfo {
	private String account;
	private String name;
	private String nickName;
	private String id;
	private String phone;
	private String email;

	public SimpleUserInfo(String account, String name, String nickName, String id, String phone,
			String email) {
		this.account = account;
		this.name = name;
		this.nickName = nickName;
		this.id = id;
		this.phone = phone;
		this.email = email;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
