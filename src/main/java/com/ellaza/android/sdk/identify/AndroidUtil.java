/*
 * Reads the hardware address of the wlan0 interface and formats it as lowercase, colon-separated
 * hex.
 */
package com.ellaza.android.sdk.identify;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备标识
 */
public class AndroidUtil {
	/** Android's answer when the MAC is hidden */
	private static final String DEFAULT_MAC = "02:00:00:00:00:00";

	/**
	 * @return the MAC address of wlan0, as aa:bb:cc:dd:ee:ff
	 */
	public static String getMACSource() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Each byte becomes two unsigned hex digits, e.g. 0x0a and (byte)0xbc give
					// 0a:bc.
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when wlan0 is absent, when it has no address, or when the lookup throws.
		return DEFAULT_MAC;
	}
}
