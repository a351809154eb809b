/*
 * Persists the chosen city name, city id and oil number in one private preferences file and reads
 * them back as a map, with fixed defaults for anything not saved. Both methods lock on the class,
 * so a save and a load never interleave.
 */
package com.ellaza.obd.net.android.obd.page.oil.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.obd.net.android.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 保存搜索的城市和油号
 */

public class CityListData {
    public static final String CITY_NAME = "cityName";
    public static final String CITY_ID = "cityId";
    public static final String OIL_CITY = "OilCity";
    public static final String OIL_NUMBER = "oilNumber";
    public static final String BEI_JING_ID = "5848c499205b6686beefe00a";

    /**
     * 保存城市id、城市名和油号
     */
    public static boolean saveCityName_IdAndOilNumber(String cityName,String cityId,String oilNumber) {
        synchronized (CityListData.class) {
            // MainActivity's instance must already exist. All three values go into one commit,
            // which writes synchronously and returns whether the write succeeded.
            SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(OIL_CITY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(CITY_NAME, cityName);
            editor.putString(CITY_ID,cityId);
            editor.putString(OIL_NUMBER,oilNumber);
            return editor.commit();
        }
    }

    /**
     * 读取城市、id和油号
     */
    public static Map<String, String> loadCityName_idAndOilNumber() {
        synchronized (CityListData.class) {
            Map<String, String> map = new HashMap<>();
            SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(OIL_CITY, Context.MODE_PRIVATE);
            // Each unsaved key falls back to a default: the default city name, its id constant,
            // and oil number 92. The map therefore always holds all three keys.
            map.put(CITY_NAME, sp.getString(CITY_NAME,"北京"));
            map.put(CITY_ID,sp.getString(CITY_ID,BEI_JING_ID));
            map.put(OIL_NUMBER,sp.getString(OIL_NUMBER,"92"));
            return map;
        }
    }
}
