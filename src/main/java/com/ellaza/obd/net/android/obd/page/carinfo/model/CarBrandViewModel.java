/*
 * A mutable display item for a brand list, with a name, a pinyin name, an icon and an optional
 * linked BrandBean.
 */
package com.ellaza.obd.net.android.obd.page.carinfo.model;

import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandBundle.BrandBean;

public class CarBrandViewModel {
	private String name;
	private String pinYinName;
	private String icon;
	/**
	 * Neither constructor sets this, so it stays null until setBrandModel is called.
	 */
	private BrandBean brandBean;

	/**
	 * Only the name is set here; the pinyin name and the icon stay null until their setters are
	 * called.
	 */
	public CarBrandViewModel(String name) {
		this.name = name;
	}

	public CarBrandViewModel(String name, String pinYinName, String icon) {
		this.name = name;
		this.pinYinName = pinYinName;
		this.icon = icon;
	}

	/** 品牌名称 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 品牌拼音名称 */
	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}

	/** 图标 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**  对应的数据 */
	public BrandBean getBrandModel() {
		return brandBean;
	}

	public void setBrandModel(BrandBean brandBean) {
		this.brandBean = brandBean;
	}

}
