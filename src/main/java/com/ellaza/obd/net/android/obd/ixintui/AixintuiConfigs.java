package com.ellaza.obd.net.android.obd.ixintui;

/**
 * IX推(爱信推)配置类
 */
public class AixintuiConfigs {
	/**
	 * App Key
	 */
	public static final int AIXINTUI_APPKEY = 0;
}
