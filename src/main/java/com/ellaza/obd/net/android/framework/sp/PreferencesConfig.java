/*
 * Defines app-wide typed preference entries, each bound to one key with a default value, all kept
 * in a single private preferences file named init; values are read or written through these static
 * entries rather than through the file.
 */
package com.ellaza.obd.net.android.framework.sp;

import android.content.Context;

import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.sp.item.BooleanPreferences;
import com.ellaza.obd.net.android.framework.sp.item.StringPreferences;

/**
 * SP保存数据类  
 *
 */
public class PreferencesConfig {
    
    /**
     * Built when the class loads, so the application instance must already exist the first time
     * any entry here is touched.
     */
    private static final SharedPreferencesWrapper SHARED_PREFERENCES_INIT = new SharedPreferencesWrapper(OBDApplication.getInstance(), "init", Context.MODE_PRIVATE);

    /**  存放Token */
    public static final StringPreferences AIXINTUI_TOKEN = new StringPreferences(SHARED_PREFERENCES_INIT, "aixintui_token", "");
    /**  是否打开模拟数据 */
    public static final BooleanPreferences SIMULATION_ON = new BooleanPreferences(SHARED_PREFERENCES_INIT, "ifopensimulation", false);
    /** 积分和油费 */
    public static final StringPreferences SCORE_AND_FUEL_COST= new StringPreferences(SHARED_PREFERENCES_INIT, "score_fuelcost", "");
}
