/*
 * Pairs an OTA function type code with its state code. Both are plain ints stored as given.
 */
package com.ellaza.obd;

public class ObdOtaFunSwitch {
	public int type;
	public int state;
	
	public ObdOtaFunSwitch(int type, int state){
		this.type = type;
		this.state = state;
	}
	
	@Override
	public String toString() {
		return "type = " + type + "state = " + state;
	}
	
}
