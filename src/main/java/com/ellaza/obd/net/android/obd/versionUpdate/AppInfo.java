/*
 * Version record for the newest app build as the server reports it. It is Serializable so
 * BreakpointLoadService can read it from the app_info Intent extra, and it only exposes getters
 * over fields that have no setters.
 */
package com.ellaza.obd.net.android.obd.versionUpdate;

import java.io.Serializable;

/**
 * 服务器上的软件版本信息
 */
public class AppInfo implements Serializable {
	// 版本号，与versionCode比较
	private int version_no;
	// 版本名称，如 2.1.0
	private String version_name;
	// 更新说明
	private String description;
	// apk下载地址
	private String apk_url;

	public int getVersion_no() {
		return version_no;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getDescription() {
		return description;
	}

	public String getApk_url() {
		return apk_url;
	}

	@Override
	public String toString() {
		return "AppInfo [version_no=" + version_no + ", version_name=" + version_name
				+ ", description=" + description + ", apk_url=" + apk_url + "]";
	}
}
