/*
 * Collects shared constants: an app marker string, two numeric result codes, and string keys. The
 * value of each key equals its own field name, so a key's text and its constant read the same
 * wherever they are used.
 */
package com.ellaza.obd.net.android.obd;

/**
 * <br>类描述:常量类
 */
public class Constants {
	public final static String APP_MARK="android_online_obd";
	public final static int TOKEN_INVALID = 29;//token失效 
	public final static int USER_INVALID=37;//用户名不存在
	public final static String car="car";
	public final static String id="id";
	public final static String city="city";
	public final static String whereCome="whereCome";
	public final static String resultString="resultString";
	public final static String ObdSetVehicleInfo = "ObdSetVehicleInfo";
	public final static String oilPrice="oilPrice";
	public final static String userId="userId";
	public final static String vin="vin";
	public final static String engineNumber="engineNumber";
	public final static String isCustomOil="isCustomOil";
	public final static String carCode="carCode";
	public final static String account="account";
	public final static String password="password";
}
