package com.ellaza.obd.net.android.obd.versionUpdate;

import android.os.Environment;

import com.ellaza.obd.net.android.framework.common.URLConfigs;

/**
 * 软件更新的常量
 */
public class UpdateAPPConstants {

	/**
	 * 查询最新版本的地址，参数package_name和ck
	 */
	public static final String APPUPDATE_URL = URLConfigs.server("http://obd.vendor.example/api2/app/checkVersion");

	/**
	 * 下载的apk文件
	 */
	public static final String UPDATE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/mapbar/obd_update/obd.apk";
}
