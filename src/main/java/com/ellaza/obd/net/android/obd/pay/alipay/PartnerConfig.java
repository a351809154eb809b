/*
 * Constants for the Alipay channel: the merchant partner ID, the seller account, the merchant
 * private key in PKCS8 format, Alipay's public key and a plugin file name.
 */
package com.ellaza.obd.net.android.obd.pay.alipay;

public class PartnerConfig {

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * Alipay's public key, held as one Base64 string that contains spaces.
	 */
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaA0WwfNokAqDyXNu39oY6aXJbx4HKz5Iv853s uYNGtwkSQZxeInMgg6ILF5ZtsEss0JY7TdPQuKOWINldTI6TDCONfJ4Z7/WEa9zpcFeGzjh2IIev PmsFxj2y4eO9CbzMPaq6SuaANQD+rUODL3bObR8cRZHULfdktoKMeAAewwIDAQAB";
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin224_0602.apk";
}
