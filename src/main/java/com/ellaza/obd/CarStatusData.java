/*
 * Plain mutable holder for one vehicle status snapshot, with public fields, a no-argument
 * constructor that keeps the defaults, and a full constructor that sets every field. toString
 * renders all of the fields.
 */
package com.ellaza.obd;

public class CarStatusData {
	/**
	 * Every numeric field starts at 0; gathgertime and the three detail fields are long, and the
	 * rest are int.
	 */
	public long gathgertime=0;
	public int lights=0;
	public int doors=0;
	public int windows=0;
	public int trunk=0;
	public int lock=0;
	public int sunroof=0;
	public int airStatus=0;
	public int gear=0;
	public int rpm=0;
	public long lightsdetail=0;
	public long doorsdetail=0;
	public long windowsdetail=0;
	public int geardetail=0;
	public int totalmileage=0;
	public int remainmileage=0;
	/**
	 * maintaintime is the only reference field; after the no-argument constructor it stays null,
	 * and toString prints null for it.
	 */
	public String maintaintime;
	public int maintainmileage;
	
	public CarStatusData(){
		
	}
	
	/**
	 * Takes all 18 values by position in field order, so a caller must match this exact type
	 * sequence: long, nine ints, three longs, three ints, String, int.
	 */
	public CarStatusData(long gathgertime, int lights, int doors, int windows,
			int trunk, int lock, int sunroof, int airStatus, int gear, int rpm,
			long lightsdetail, long doorsdetail, long windowsdetail,
			int geardetail, int totalmileage, int remainmileage,
			String maintaintime, int maintainmileage) {
		this.gathgertime = gathgertime;
		this.lights = lights;
		this.doors = doors;
		this.windows = windows;
		this.trunk = trunk;
		this.lock = lock;
		this.sunroof = sunroof;
		this.airStatus = airStatus;
		this.gear = gear;
		this.rpm = rpm;
		this.lightsdetail = lightsdetail;
		this.doorsdetail = doorsdetail;
		this.windowsdetail = windowsdetail;
		this.geardetail = geardetail;
		this.totalmileage = totalmileage;
		this.remainmileage = remainmileage;
		this.maintaintime = maintaintime;
		this.maintainmileage = maintainmileage;
	}
	@Override
	public String toString() {
		// Pairs are joined with no separator, for example CarStatusData{[gathgertime]=0[lights]=0
		// and so on up to [maintainmileage]=0}.
		return "CarStatusData{"+
		 "[gathgertime]="+gathgertime		
		+"[lights]="+lights
		+"[doors]="+doors
		+"[windows]="+windows
		+"[trunk]="+trunk
		+"[lock]="+lock
		+"[sunroof]="+sunroof
		+"[airStatus]="+airStatus
		+"[gear]="+gear
		+"[rpm]="+rpm
		+"[lightsdetail]="+lightsdetail
		+"[doorsdetail]="+doorsdetail
		+"[windowsdetail]="+windowsdetail
		+"[geardetail]="+geardetail
		+"[totalmileage]="+totalmileage
		+"[remainmileage]="+remainmileage
		+"[maintaintime]="+maintaintime
		+"[maintainmileage]="+maintainmileage
		+"}";
	}
	
}
