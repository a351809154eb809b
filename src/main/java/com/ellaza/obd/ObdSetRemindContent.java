/*
 * A reminder text with a long sevTime. The no-argument constructor gives empty text and 0, so
 * neither field is null by default.
 */
package com.ellaza.obd;

public final class ObdSetRemindContent {
	public String strContent;
	public long sevTime;
	
	public ObdSetRemindContent() {
		this.strContent = "";
		this.sevTime = 0;
	}
	
	public ObdSetRemindContent(String strContent, long sevTime) {
		this.strContent = strContent;
		this.sevTime = sevTime;
	}
	
    @Override
    public String toString() {
        return "ObdSetRemindContent [strContent=" + strContent
            + ", sevTime=" + sevTime + "]";
    }
}
