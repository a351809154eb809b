/*
 * One fuel price entry: the type and price, both kept as strings, so no numeric parsing happens
 * here.
 */
package com.ellaza.obd;

public class ObdSetOilInfoListItem {
	public String type;
	public String price;
	
	public ObdSetOilInfoListItem(String type, String price) {
		this.type = type;
		this.price = price;
	}
	
	@Override
    public String toString() {
        return "ObdSetOilInfoListItem [type=" + type
            + ", price=" + price + "]";
    }
}
