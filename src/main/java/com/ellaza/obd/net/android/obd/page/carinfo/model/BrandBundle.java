/*
 * Serializable brand data grouped under one initial letter, where each BrandBean is a single brand
 * entry at some level.
 */
package com.ellaza.obd.net.android.obd.page.carinfo.model;

import java.io.Serializable;
import java.util.List;

public class BrandBundle implements Serializable {
	public String initialLetter;
	public List<BrandBean> brands;

	public static class BrandBean implements Serializable {

		/** 品牌名称 */
		public String _brand_name;
		public int _brand_id;
		public int _last_id;
		/** 品牌等级 */
		public int _level;
		/** 字母 */
		public String _letter;
		/** 品牌拼音 */
		public String _pinyin;

		/**
		 * <h2>车标图片路径</h2> 1级，中华的，本田的都是空<br>
		 * 2,3级都是<br>
		 * [{"_id":"272","_brand_name":"雪佛兰","_last_id":"4","_image_url":"/uploa
		 * ds/allimg/131115/98_141651_1499.png","_level":2}]
		 */
		public String _image_url;
		/**
		 * For a level-3 entry, InputVinPage sends this id as the car generation id.
		 */
		public String _id;

	}

}
