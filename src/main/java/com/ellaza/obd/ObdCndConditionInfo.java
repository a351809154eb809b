/*
 * Holds a car condition snapshot: numeric readings, a position given as x and y with its address
 * text, and the last reported status, speed and time text. All fields are public and are filled
 * either by the full constructor or by the defaulting one.
 */
package com.ellaza.obd;

/**
 * 汽车条件返回接口
 */
public final class ObdCndConditionInfo {
	public int range;
	public double voltager;
	public int collision;
	public double x;
	public double y;
	public String address;
	public int last_status;
	public int last_speed;
	public String last_time;
	
	/**
	 * Zeros every number and uses empty strings, so a default instance has no null fields and
	 * toString prints no "null".
	 */
	public ObdCndConditionInfo() {
		this.range = 0;
		this.voltager = 0;
		this.collision = 0;
		this.x = 0;
		this.y = 0;
		this.address = "";
		this.last_status = 0;
		this.last_speed = 0;
		this.last_time = "";
	}
	
	/**
	 * Stores every value as given, with no range or null checks.
	 */
	public ObdCndConditionInfo(int range, double voltager, int collision, double x, double y, String address, int last_status, int last_speed, String last_time) {
		this.range = range;
		this.voltager = voltager;
		this.collision = collision;
		this.x = x;
		this.y = y;
		this.address = address;
		this.last_status = last_status;
		this.last_speed = last_speed;
		this.last_time = last_time;
	}
	
    @Override
    public String toString() {
        return "ObdCndConditionInfo [range=" + range
            + ", voltager=" + voltager
            + ", collision=" + collision + ", x=" + x
            + ", y=" + y + ", address=" + address
            + ", last_status=" + last_status + ", last_speed=" + last_speed
            + ", last_time=" + last_time + "]";
    }
}
