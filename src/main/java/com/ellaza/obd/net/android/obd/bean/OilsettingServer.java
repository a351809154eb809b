/*
 * Models one region's fuel price record: codes, province and city names with pinyin and initial
 * letter, and a list of grade and price pairs held in the nested OilPricesBean. Field names match
 * the keys in the sample record, leading underscores included. Every value is a string, and prices
 * carry their unit text, so they must be parsed before any arithmetic.
 */
package com.ellaza.obd.net.android.obd.bean;

import java.util.List;

public class OilsettingServer {

	/**
	 * _AdminCode : 500000
	 * _id : 500000
	 * _province : 重庆
	 * _city_name : 重庆
	 * _city_pinyin : chongqing
	 * _city_letter : C
	 * _oilPrices : [{"number":"92号汽油","price":"7.21元/升"},{"number":"95号汽油","price":"7.83元/升"},{"number":"120号汽油","price":"10元/升"},{"number":"98号汽油","price":"8.18元/升"},{"number":"93号汽油","price":"7.55元/升"}]
	 */
	private String _AdminCode;
	private String _id;
	private String _province;
	private String _city_name;
	private String _city_pinyin;
	private String _city_letter;
	/**
	 * Null until it is set; toString then prints null for it.
	 */
	private List<OilPricesBean> _oilPrices;

	public String get_AdminCode() {
		return _AdminCode;
	}

	public void set_AdminCode(String _AdminCode) {
		this._AdminCode = _AdminCode;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_province() {
		return _province;
	}

	public void set_province(String _province) {
		this._province = _province;
	}

	public String get_city_name() {
		return _city_name;
	}

	public void set_city_name(String _city_name) {
		this._city_name = _city_name;
	}

	public String get_city_pinyin() {
		return _city_pinyin;
	}

	public void set_city_pinyin(String _city_pinyin) {
		this._city_pinyin = _city_pinyin;
	}

	public String get_city_letter() {
		return _city_letter;
	}

	public void set_city_letter(String _city_letter) {
		this._city_letter = _city_letter;
	}

	public List<OilsettingServer.OilPricesBean> get_oilPrices() {
		return _oilPrices;
	}

	public void set_oilPrices(List<OilsettingServer.OilPricesBean> _oilPrices) {
		this._oilPrices = _oilPrices;
	}

	@Override
	public String toString() {
		// Concatenating the list calls each OilPricesBean's toString, so every grade and price
		// appears inline.
		return "OilsettingServer{" +
				"_AdminCode='" + _AdminCode + '\'' +
				", _id='" + _id + '\'' +
				", _province='" + _province + '\'' +
				", _city_name='" + _city_name + '\'' +
				", _city_pinyin='" + _city_pinyin + '\'' +
				", _city_letter='" + _city_letter + '\'' +
				", _oilPrices=" + _oilPrices +
				'}';
	}

	/**
	 * Static nested class, so it can be created without an outer instance. Holds one entry per
	 * fuel grade, with both fields kept as free text, such as a grade label and a price with its
	 * unit.
	 */
	public static class OilPricesBean {
		/**
		 * number : 92号汽油
		 * price : 7.21元/升
		 */
		private String number;
		private String price;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		@Override
		public String toString() {
			return "OilPricesBean{" +
					"number='" + number + '\'' +
					", price='" + price + '\'' +
					'}';
		}
	}
}
