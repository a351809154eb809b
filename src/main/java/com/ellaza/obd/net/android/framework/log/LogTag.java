/*
 * Copies the tags of com.ellaza.android.log.LogTag, so code in this package uses the same tag
 * strings.
 */
package com.ellaza.obd.net.android.framework.log;

/**
 * Log tags of the app's pages and controllers.
 */
public class LogTag {
	public static final String FRAMEWORK = com.ellaza.android.log.LogTag.FRAMEWORK;
	public static final String TEMP = com.ellaza.android.log.LogTag.TEMP;
	public static final String OBD = com.ellaza.android.log.LogTag.OBD;
	public static final String LOCATION = com.ellaza.android.log.LogTag.LOCATION;
}
