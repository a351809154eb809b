/*
 * Stands in for the native part of com.ellaza.obd.UserInfo (vendor SDK library). The native
 * default filling has nothing to fill here: a new UserInfo keeps its Java defaults.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.UserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.obd.UserInfo", isInAndroidSdk = false)
public class ShadowUserInfo {

	@Implementation
	protected static void nativeSetDefault(UserInfo userInfo) {
	}
}
