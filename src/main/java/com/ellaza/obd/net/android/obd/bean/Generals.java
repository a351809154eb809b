/*
 * List item holding only a name, which is set in the constructor and has no setter.
 */
package com.ellaza.obd.net.android.obd.bean;

/**
 * <br>类描述:可展开列表中的一项
 */
public class Generals {
	private String name;

	public Generals(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
