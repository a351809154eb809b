/*
 * Bundles the listener, the app path and two optional strings into public mutable fields; the
 * constructor copies each argument as given, with no checks.
 */
package com.ellaza.obd;

/**
 * Manager.init的参数。
 */
public class ManagerParams {
	public Manager.Listener listener;
	public String appPath;
	/**
	 * 底层存放数据的包名，一般为null
	 */
	public String additionalPackageName;
	public String additionalData;

	public ManagerParams(Manager.Listener listener, String appPath, String additionalPackageName,
			String additionalData) {
		this.listener = listener;
		this.appPath = appPath;
		this.additionalPackageName = additionalPackageName;
		this.additionalData = additionalData;
	}
}
