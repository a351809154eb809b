/*
 * Serializable holder for one traffic-violation record: time, action, place, fine and points, all
 * kept as strings. The getters and setters only store and return values, with no parsing or
 * checks, so any string, including null, is kept as given.
 */
package com.ellaza.obd.net.android.obd.bean;

import java.io.Serializable;

/**
 * <br>类描述:一条违章记录
 */
public class CarViolationsInfo implements Serializable {
	// 违章时间
	private String datetime;
	// 违章行为
	private String action;
	// 违章地点
	private String area;
	// 罚款(元)
	private String money;
	// 扣分
	private String score;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Points are returned as the stored string and are never parsed into a number here.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
