/*
 * Holds one line of a vehicle check report as five strings set by the constructor. toString prints
 * all five inside brackets with their field names.
 */
package com.ellaza.obd;

public final class ObdCheckListItem {
	public String title;
	public String explain;
	public String refe;
	public String value;
	public String colour;
	
	public ObdCheckListItem(String title, String explain, String refe, String value, String colour) {
		this.title = title;
		this.explain = explain;
		this.refe = refe;
		this.value = value;
		this.colour = colour;
	}
	
    @Override
    public String toString() {
        return "ObdCheckListItem [title=" + title
            + ", explain=" + explain
            + ", refe=" + refe + ", value=" + value
            + ", colour=" + colour + "]";
    }
}
