/*
 * Plain holder for one city's id, name, pinyin spelling and initial letter, all kept as strings.
 * The constructor sets all four, and the setters replace them one at a time; toString prints each
 * field in single quotes.
 */
package com.ellaza.obd.net.android.obd.bean;

public class City {
    private String _id;
    private String _city_name;
    private String _city_pinyin;
    private String _city_letter;

    /**
     * Arguments map in order to id, name, pinyin and letter. Nothing is checked, so null values
     * are stored as given.
     */
    public City(String id, String name, String pinyin, String letter){
        _id = id;
        _city_name = name;
        _city_pinyin = pinyin;
        _city_letter = letter;
    }
    
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	@Override
	public String toString() {
		return "City{" +
				"_id='" + _id + '\'' +
				", _city_name='" + _city_name + '\'' +
				", _city_pinyin='" + _city_pinyin + '\'' +
				", _city_letter='" + _city_letter + '\'' +
				'}';
	}
}
