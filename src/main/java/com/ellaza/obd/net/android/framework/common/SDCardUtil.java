/*
 * Chooses the storage root for the app's files. It uses external storage only while that is
 * mounted, and falls back to the internal files directory, which needs the context.
 */
package com.ellaza.obd.net.android.framework.common;

import android.content.Context;
import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/**
	 * @return the external storage root when it is mounted, otherwise the app's files directory
	 */
	public static String getSdCardPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}
}
