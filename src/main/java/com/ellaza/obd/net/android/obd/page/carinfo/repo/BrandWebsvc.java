/*
 * Static brand helpers. getBranch asks over HTTP GET for the brands of one level under a parent
 * brand id and passes the reply to the callback. makeBrandSections reduces the letter-grouped
 * bundles to an ordered list of their distinct initial letters.
 */
package com.ellaza.obd.net.android.obd.page.carinfo.repo;

import com.ellaza.obd.foundation.net.HttpCallback;
import com.ellaza.obd.foundation.net.HttpPara;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.foundation.net.ProgressIndicator;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BrandWebsvc {
    /** 一级品牌，品牌类型，如 中华，本田 */
    public static final String LEVEL1 = "1";
    /** 二级品牌，车系，如 飞度 */
    public static final String LEVEL2 = "2";
    /** 三级品牌，车系分类，如 1.2L,飞度,2010-2011款 */
    public static final String LEVEL3 = "3";

    /**
     * Sends _level, _brand_id and bt=true as query parameters, with level expected to be one of
     * LEVEL1 to LEVEL3.
     */
    public static void getBranch(String level, String brand_id, ProgressIndicator progress, HttpCallback callback) {
        HttpPara para = new HttpPara.Builder()
                .put("_level", level)
                .put("_brand_id", brand_id)
                .put("bt", "true").get();

        HttpUtil.get(URLConfigs.GET_BRAND2, null, para, progress, callback);
    }

    public static List<String> makeBrandSections(List<BrandBundle> brandList) {
        // A LinkedHashMap keeps letters in first-seen order and records the index where each
        // letter first appears, but only the keys are returned.
        LinkedHashMap<String, Integer> charSections = new LinkedHashMap<String, Integer>();
        // For example, letters A, A and B give a map of A to 0 and B to 2, and the result ["A",
        // "B"]; an empty list gives an empty result.
        for (int i = 0; i < brandList.size(); i++) {
            BrandBundle sortModel = brandList.get(i);
            String sortLetter = sortModel.initialLetter;
            // 当前的条目拼音大写首字符不在 开始位置集合 中。加入到集合
            if (!charSections.containsKey(sortLetter)) {
                // 用每个大写字符 作为key值
                charSections.put(sortLetter, i);
            }
        }
        return new ArrayList<String>(charSections.keySet());
    }

    private static final String TAG = "BrandWebsvc";
}
