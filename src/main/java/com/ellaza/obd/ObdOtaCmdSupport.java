/*
 * Wraps one OTA command string. toString returns it, printing a null cmd as "null".
 */
package com.ellaza.obd;

public class ObdOtaCmdSupport {
	
    public String cmd;
    
    public ObdOtaCmdSupport(String cmd){
    	this.cmd = cmd;
    }
    
    @Override
    public String toString() {
    	return cmd + "";
    }
}
