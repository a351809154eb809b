/*
 * Serializable description of one city that violation lookups can target, with its plate prefix
 * and, for engine number, frame number and registration certificate number, a flag saying whether
 * that number is required plus how many characters are needed. Fields are only stored and
 * returned; no setter checks the values or keeps each flag consistent with its count.
 */
package com.ellaza.obd.net.android.obd.bean;

import java.io.Serializable;

/**
 * <br>类描述:违章查询城市及其查询条件
 */
public class CityAuthorityBean implements Serializable {
	// 城市代码(拼音)
	private String cityCode;
	// 城市名
	private String cityName;
	// 车牌前缀，如 京
	private String addr;
	// 是否需要发动机号
	private boolean engine;
	// 需要的发动机号位数，0为全部
	private int engineno;
	// 是否需要车架号
	private boolean class_;
	// 需要的车架号位数，0为全部
	private int classno;
	// 是否需要登记证书号
	private boolean regist;
	// 需要的登记证书号位数，0为全部
	private int registno;
	// 城市查询状态
	private int status;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public boolean isEngine() {
		return engine;
	}

	public void setEngine(boolean engine) {
		this.engine = engine;
	}

	/**
	 * Per the field comment, 0 means the whole engine number is needed rather than none. The count
	 * only matters when isEngine() is true, which this bean does not enforce.
	 */
	public int getEngineno() {
		return engineno;
	}

	public void setEngineno(int engineno) {
		this.engineno = engineno;
	}

	public boolean isClass_() {
		return class_;
	}

	public void setClass_(boolean class_) {
		this.class_ = class_;
	}

	public int getClassno() {
		return classno;
	}

	public void setClassno(int classno) {
		this.classno = classno;
	}

	public boolean isRegist() {
		return regist;
	}

	public void setRegist(boolean regist) {
		this.regist = regist;
	}

	public int getRegistno() {
		return registno;
	}

	public void setRegistno(int registno) {
		this.registno = registno;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
