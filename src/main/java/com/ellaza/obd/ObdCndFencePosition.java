/*
 * Describes one geofence with a radius, an identifier, a location string, inGb, a name and an open
 * value. toString puts each field on its own CRLF-separated line.
 */
package com.ellaza.obd;

public class ObdCndFencePosition {
	public int radius;
	public String fenceId;
	public String lonLat;
	public String inGb;
	public String name;
	public int open;
	
	public ObdCndFencePosition(int radius, String fenceId, String lonLat,
			String inGb, String name, int open) {
		this.radius = radius;
		this.fenceId = fenceId;
		this.lonLat = lonLat;
		this.inGb = inGb;
		this.name = name;
		this.open = open;
	}
	
    @Override
    public String toString() {
        return "radius:" + radius + "\r\nfenceId:" + fenceId
            + "\r\nlonLat:" + lonLat + "\r\ninGb:" + inGb 
            + "\r\nname:" + name + "\r\nopen:" + open;
    }
}
