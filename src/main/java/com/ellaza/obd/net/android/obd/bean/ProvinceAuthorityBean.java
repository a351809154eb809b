/*
 * Groups a province's short and full names with the cities under it. ProvinceViolationAdapter
 * shows the full name from getProvince on province rows.
 */
package com.ellaza.obd.net.android.obd.bean;

import java.util.List;

public class ProvinceAuthorityBean {
	// 简写
	private String shortProvince = null;
	// 全名
	private String province = null;
	// 城市列表
	private List<CityAuthorityBean> cityAuthoritys = null;

	public String getShortProvince() {
		return shortProvince;
	}

	public void setShortProvince(String shortProvince) {
		this.shortProvince = shortProvince;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<CityAuthorityBean> getCityAuthoritys() {
		return cityAuthoritys;
	}

	public void setCityAuthoritys(List<CityAuthorityBean> cityAuthoritys) {
		this.cityAuthoritys = cityAuthoritys;
	}

	@Override
    public String toString() {
        // Prints the city list through each CityAuthorityBean's own toString.
        return "ProvinceAuthorityBean [shortProvince=" + shortProvince
                + ", province=" + province + ", cityAuthoritys=" + cityAuthoritys + "]";
    }

}
