/*
 * One city entry: a name and a single character stored in the field inital, both set by the
 * constructor.
 */
package com.ellaza.obd;

public class ObdSetCityInfoListItem {
	public String name;
	public char inital;
	
	public ObdSetCityInfoListItem(String name, char inital) {
		this.name = name;
		this.inital = inital;
	}
	
	@Override
    public String toString() {
        return "ObdSetCityInfoListItem [name=" + name
            + ", inital=" + inital + "]";
    }
}
