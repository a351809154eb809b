/*
 * Holds one chosen brand entry at each of three levels, and InputVinPage receives it serialized
 * under the "brand" argument.
 */
package com.ellaza.obd.net.android.obd.page.carinfo.model;

import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandBundle.BrandBean;

import java.io.Serializable;

public class BrandTypeThree implements Serializable {
	private BrandBean brand_level1;
	private BrandBean brand_level2;
	private BrandBean brand_level3;

	/**
	 * Any null level throws NullPointerException, so an instance built here always returns
	 * non-null levels.
	 */
	public BrandTypeThree(BrandBean brand_level1, BrandBean brand_level2, BrandBean brand_level3) {
		if (brand_level1 == null) {
			throw new NullPointerException();
		}
		if (brand_level2 == null) {
			throw new NullPointerException();
		}
		if (brand_level3 == null) {
			throw new NullPointerException();
		}
		this.brand_level1 = brand_level1;
		this.brand_level2 = brand_level2;
		this.brand_level3 = brand_level3;
	}

	public BrandBean getBrand_level1() {
		return brand_level1;
	}

	public BrandBean getBrand_level2() {
		return brand_level2;
	}

	public BrandBean getBrand_level3() {
		return brand_level3;
	}

	@Override
	public String toString() {
		// Joins the three names with spaces, so names X, Y and Z give "X Y Z", shown as the car
		// type.
		return String.format("%s %s %s", brand_level1._brand_name,
				brand_level2._brand_name, brand_level3._brand_name);
	}

}
