/*
 * Holds firmware details for an OTA check: version, car model, VIN and mtkVersion, all strings set
 * once by the constructor and joined by toString.
 */
package com.ellaza.obd;

public final class ObdOtaFirmwareInfo {
	public String version;
	public String carmodel;
	public String vin;
	public String mtkVersion;
	
	public ObdOtaFirmwareInfo(String version, String carmodel, String vin, String mtkVersion) {
		this.version = version;
		this.carmodel = carmodel;
		this.vin = vin;
		this.mtkVersion = mtkVersion;
	}
	
    @Override
    public String toString() {
        return "ObdCndConditionInfo [version=" + version
            + ", carmodel=" + carmodel + ", vin=" + vin
            + ", mtkVersion=" + mtkVersion + "]";
    }
}
