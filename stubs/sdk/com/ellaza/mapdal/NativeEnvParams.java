// Stand-in for the vendor map engine's environment parameters: keeps what it is given.
package com.ellaza.mapdal;

public class NativeEnvParams {

	public final String appPath;
	public final String appName;
	public final int dpi;
	public final int packetLoc;
	public final String key;
	public final Object extra;

	public NativeEnvParams(String appPath, String appName, int dpi, int packetLoc, String key, Object extra) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.packetLoc = packetLoc;
		this.key = key;
		this.extra = extra;
	}
}
