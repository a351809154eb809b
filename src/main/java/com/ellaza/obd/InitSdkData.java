/*
 * Holds the private data path and the device GUID in public mutable fields.
 */
package com.ellaza.obd;

/**
 * 底层初始化参数：私有数据目录和设备GUID。
 */
public class InitSdkData {
	public String dataPath;
	public String guid;

	public InitSdkData(String privateDataPath, String guid) {
		this.dataPath = privateDataPath;
		this.guid = guid;
	}
}
