// Stand-in for the vendor location SDK's client options: keeps what it is given.
package com.ellaza.android.location;

public class LocationClientOption {

	public enum HostType {
		WIRELESS
	}

	private int priority;
	private HostType hostType;
	private String gpsCoorType;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public HostType getHostType() {
		return hostType;
	}

	public void setGPSCoorType(String gpsCoorType) {
		this.gpsCoorType = gpsCoorType;
	}

	public String getGPSCoorType() {
		return gpsCoorType;
	}
}
