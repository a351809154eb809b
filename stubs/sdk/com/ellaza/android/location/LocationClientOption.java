// Stand-in for the vendor location SDK's client options: takes them; the stand-in's client does not read them.
package com.ellaza.android.location;

public class LocationClientOption {

	public enum HostType {
		WIRELESS
	}

	public void setPriority(int priority) {
	}

	public void setHostType(HostType hostType) {
	}

	public void setGPSCoorType(String gpsCoorType) {
	}
}
