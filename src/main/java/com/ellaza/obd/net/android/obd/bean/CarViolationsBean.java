/*
 * Holds one car's violation records together with the query time and plate, and sums their penalty
 * points and fines on demand. Each sum is computed once and cached in its field, where -1 means
 * not yet computed.
 */
package com.ellaza.obd.net.android.obd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <br>类描述:车辆违章记录bean
 */
public class CarViolationsBean implements Serializable {
	
	//查询时间
	private String datetime = null;
	//车牌号
	private String carnum = null;
	//违章记录条目
	private List<CarViolationsInfo> carviolations = null;
	/**
	 * Any value other than -1 is returned as is, including the 0 stored after a parse failure.
	 */
	private int allScore = -1;
	private int allMoney = -1;
	
	public String getDatetime() {
		return datetime;
	}
	public void setCarNum(String num) {
		this.carnum = num;
	}
	public String getCarNum() {
		return carnum;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public List<CarViolationsInfo> getCarviolations() {
		return carviolations;
	}
	public void setCarviolations(List<CarViolationsInfo> carviolations) {
		this.carviolations = carviolations;
	}
	
	/**
	 * <br>功能简述:得到总的违章扣分
	 */
	
	public int getAllScore(){
		// Needs the violations list set, or the loop throws NullPointerException. Scores "3" and
		// "6" give 9; an unparsable score makes this and later calls return 0.
		if(allScore == -1){
			allScore = 0;
			for (CarViolationsInfo c : getCarviolations()) {
				try {
					allScore += Integer.parseInt(c.getScore());
				} catch (Exception e) {
					return allScore = 0;
				}
			}
		}
		return allScore;
	}
	
	/**
	 * <br>功能简述:得到总的违章罚款金额
	 */
	
	public int getAllMoney(){
		// Computed only once, so records added after the first call do not change the result.
		// Fines 200 and 50 give 250; an unparsable amount caches 0, and the list must already be
		// set.
		if(allMoney == -1){
			allMoney = 0;
			for (CarViolationsInfo c : getCarviolations()) {
				try {
					allMoney += Integer.parseInt(c.getMoney());
				} catch (Exception e) {
					return allMoney = 0;
				}
			}
		}
		return allMoney;
	}
}
