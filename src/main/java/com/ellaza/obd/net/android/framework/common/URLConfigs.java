/*
 * Builds every service endpoint string once, while the class initializes. Each base is chosen by
 * IS_INTERNAL, then passed through server(), which can swap its scheme and host for the value of a
 * system property, and finally gets a fixed path appended. Both IS_INTERNAL and the property are
 * read only during initialization, so changing them later does not alter the constants.
 */
package com.ellaza.obd.net.android.framework.common;

/**
 * 
 * 接口集中
 * 
 */
public class URLConfigs {

	public static final String BASE_URL_1_DEVELOP = "http://weixintest.vendor.example/obd";
	public static final String BASE_URL_1_RELEASE = "http://obd.vendor.example/lianwangban";

	public static final String BASE_URL_2_DEVELOP = "http://203.0.113.10:8010";
	public static final String BASE_URL_2_RELEASE = "http://obd.vendor.example";
	
	public static final String BASE_URL_3_DEVELOP = "https://obdgsm.vendor.example/test/t_services";
	public static final String BASE_URL_3_RELEASE = "https://obdgsm.vendor.example/t_services";

	/**
	 * ! 重要!!!
	 * 
	 * 是否为验测试 ， true为开发测试，false为正式环境
	 * 
	 */
	public static boolean IS_INTERNAL = false;

	/**
	 * 线上服务器地址2
	 */
	public final static String HOST_2 = server(IS_INTERNAL ? BASE_URL_2_DEVELOP : BASE_URL_2_RELEASE);

	/**
	 * These endpoints pass their whole address to server() instead of starting from a host, so the
	 * override rewrites them as well.
	 */
	public final static String VIOLATION_SAVE_URL = server(IS_INTERNAL ? "http://192.168.0.176:8025/services/obdQuery?"
			: "http://w.vendor.example/wzcx/services/obdQuery?");
	public final static String VIOLATION_DELETE_URL = server(IS_INTERNAL ? "http://192.168.0.176:8025/services/obdDelete?"
			: "http://w.vendor.example/wzcx/services/obdDelete?");
	public final static String VIOLATION_CITY_URL = server(IS_INTERNAL ? "http://192.168.0.176:8025/services/CityList?"
			: "http://w.vendor.example/wzcx/services/CityList?");
	public final static String VIOLATION_EDIT_URL = server(IS_INTERNAL ? "http://192.168.0.176:8025/services/obdUpdate?"
			: "http://w.vendor.example/wzcx/services/obdUpdate?");

	/**
	 * HOST_2 must be declared above this line: static fields initialize in text order, and a host
	 * that is read before its own initializer runs is still null, which would produce
	 * "null/api2/...".
	 */
	public static String GET_BRAND2 = HOST_2 + "/api2/base/brand2";

	public static String CITY_LIST = HOST_2 + "/api2/oil/cityList";

	public static String QUERY_BY_CITYID = HOST_2 + "/api2/oil/queryByCityId";
	
	/**
	 * 线上服务器地址3
	 */
	public static String HOST_3 = server(IS_INTERNAL ? BASE_URL_3_DEVELOP : BASE_URL_3_RELEASE);
	
	/**
	 * The same ordering rule applies here: HOST_3 has to be initialized before these paths are
	 * concatenated.
	 */
	public static String QUERY_SIM_ISEXPIRED = HOST_3 + "/neobd/sim/isSimAboutExpired";
	
	public static String GET_ORDER_INFO = HOST_3 + "/neobd/pay/placeOrder";
	
	public static String GET_ORDER_STATE = HOST_3 + "/neobd/pay/getOrderState";

	/**
	 * 线上服务器地址1
	 */
	public static String HOST_1 = server(IS_INTERNAL ? BASE_URL_1_DEVELOP : BASE_URL_1_RELEASE);

	public static final String WEB_CLEAR_FAULT_CODES = HOST_1 + "/deepCheck/cleanFaultCode";

	public static final String WEB_DEEP_CHECKUP = HOST_1 + "/deepCheck/index";

	public static final String WEB_BASE_CHECKUP = HOST_1 + "/baseCheck/index";
 
	public static final String WEB_MODEL_CHECKUP = HOST_1 + "/simulatedCheckReport.html";
	
	public static final String WEB_RENEW_PAY= HOST_1 + "/pay/py.html";
	
	public static final String WEB_RENEW_RESULT= HOST_1 + "/pay/pay-result.html";
	
	public static final String WEB_RENEW_ORDERS= HOST_1 + "/pay/order.html";
	
	public static final String WEB_TRIP_DETAIL= HOST_1 + "/tripDetail/details.html";
	
	public static final String WEB_TRIP_SCORE_EXPLAIN= HOST_1 + "/tripDetail/scoreExplain.html";

	/**
	 * 系统属性obd.server（如http://127.0.0.1:18080）设置时，用它替换地址的协议和主机，路径不变；未设置时原样返回
	 */
	public static String server(String url) {
		String base = System.getProperty("obd.server");
		if (base == null || base.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// Trailing slashes are stripped from the base first, so a base ending in "/" joined with
		// "/a/b" still gives a single slash.
		return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

}
