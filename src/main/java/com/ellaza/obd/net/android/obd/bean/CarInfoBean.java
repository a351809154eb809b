/*
 * Holds one vehicle's registration data and is Serializable, so it can be passed or stored as a
 * whole. The plate is kept as a number without its region prefix; getCarLicenceNum rejoins the
 * prefix taken from the city authority. equals and hashCode both cover every field, so two beans
 * match only when all of their values agree. The static helpers split a raw plate string into the
 * same two parts.
 */
package com.ellaza.obd.net.android.obd.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * <br>类描述:车辆bean
 */
public class CarInfoBean implements Serializable {
	private CityAuthorityBean cityAuthorityBean = null;
	// 车牌号（不含地区）
	private String carNum = null;
	// 车辆类型
	private int carType = 0;
	// 引擎号
	private String engineno = null;
	// 车架号
	private String classno = null;
	// 注册number
	private String registno = null;
	// 违章变化 bottom bar数字变化
	private String change = "0";
	// 是否是一个已经拉取违章记录的车辆
	private boolean isLocalCar = true;

	public boolean isLocalCar() {
		return isLocalCar;
	}

	public void setLocalCar(boolean isLocalCar) {
		this.isLocalCar = isLocalCar;
	}

	public CityAuthorityBean getCityAuthorityBean() {
		return cityAuthorityBean;
	}

	public void setCityAuthorityBean(CityAuthorityBean cityAuthorityBean) {
		this.cityAuthorityBean = cityAuthorityBean;
	}

	public String getCarNum() {
		// Requires carNum to be set; on null this throws NullPointerException. toUpperCase uses
		// the default locale.
		return carNum.toUpperCase();
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getRegistno() {
		return registno;
	}

	public void setRegistno(String registno) {
		this.registno = registno;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getCarLicenceNum() {
		// Returns an empty string when no city authority is set. Otherwise it joins the
		// authority's addr with the upper-cased number, so carNum abc123 gives addr followed by
		// ABC123.
		return getCityAuthorityBean() == null ? "" : getCityAuthorityBean().getAddr() + getCarNum();
	}

	@Override
	public String toString() {
		return "CarInfoBean [cityAuthorityBean=" + cityAuthorityBean
				+ ", carNum=" + carNum + ", carType=" + carType + ", engineno="
				+ engineno + ", classno=" + classno + ", registno=" + registno
				+ ", change=" + change + ", isLocalCar=" + isLocalCar + "]";
	}

	@Override
	public int hashCode() {
		// Uses a 31-multiplier combination over the same fields that equals compares, with null
		// counting as 0 and the boolean as 1231 or 1237. Beans that are equal here hash alike, as
		// long as CityAuthorityBean's own equals and hashCode agree.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carNum == null) ? 0 : carNum.hashCode());
		result = prime * result + carType;
		result = prime * result + ((change == null) ? 0 : change.hashCode());
		result = prime
				* result
				+ ((cityAuthorityBean == null) ? 0 : cityAuthorityBean
						.hashCode());
		result = prime * result
				+ ((classno == null) ? 0 : classno.hashCode());
		result = prime * result
				+ ((engineno == null) ? 0 : engineno.hashCode());
		result = prime * result + (isLocalCar ? 1231 : 1237);
		result = prime * result
				+ ((registno == null) ? 0 : registno.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain CarInfoBean.
		if (getClass() != obj.getClass()){
			return false;
		}
		CarInfoBean other = (CarInfoBean) obj;
		// carNum is compared as stored, not upper-cased, so abc123 and ABC123 differ here even
		// though getCarNum returns the same text for both.
		if (carNum == null) {
			if (other.carNum != null){
				return false;
			}
		} else if (!carNum.equals(other.carNum)){
			return false;
		}
		if (carType != other.carType){
			return false;
		}
		if (change == null) {
			if (other.change != null){
				return false;
			}
		} else if (!change.equals(other.change)){
			return false;
		}
		if (cityAuthorityBean == null) {
			if (other.cityAuthorityBean != null){
				return false;
			}
		} else if (!cityAuthorityBean.equals(other.cityAuthorityBean)){
			return false;
		}
		if (classno == null) {
			if (other.classno != null){
				return false;
			}
		} else if (!classno.equals(other.classno)){
			return false;
		}
		if (engineno == null) {
			if (other.engineno != null){
				return false;
			}
		} else if (!engineno.equals(other.engineno)){
			return false;
		}
		if (isLocalCar != other.isLocalCar){
			return false;
		}
		if (registno == null) {
			if (other.registno != null){
				return false;
			}
		} else if (!registno.equals(other.registno)){
			return false;
		}
		return true;
	}
	
	
	
	
	
		

    public static String getCarNo(String hphm){
        // Null or empty input yields null rather than an empty string.
        if(TextUtils.isEmpty(hphm)){
            return null;
        }
        // Drops the first character, so a 7-character plate yields its last 6 characters.
        return hphm.substring(1,hphm.length());
    }
    public static String getAddr(String hphm){
        if(TextUtils.isEmpty(hphm)){
            return null;
        }
        // Returns only the first character, which is the part that getCarNo drops.
        return hphm.substring(0,1);
    }
	
}
