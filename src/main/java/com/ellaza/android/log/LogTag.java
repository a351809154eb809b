/*
 * Plain string constants, one per area of the app, so each area's logging is checked and filtered
 * under one fixed name.
 */
package com.ellaza.android.log;

/**
 * Log tags, handed to android.util.Log as they are. Holds the tags of both Log classes.
 */
public class LogTag {
	public static final String FRAMEWORK = "FRAMEWORK";
	public static final String LAUNCH = "LAUNCH";
	public static final String SCRIPT = "SCRIPT";
	public static final String HTTP_NET = "HTTP_NET";
	public static final String TEMP = "TEMP";
	public static final String OBD = "OBD";
	public static final String LOCATION = "LOCATION";
}
