/*
 * Holds two compile-time boolean switches, both set to false.
 */
package com.ellaza.obd.net.android.obd;

public class Configs {
	public static final boolean USE_INTERNAL_HOST = false;
	public static final boolean LOG_CAT = false;
}
