/*
 * Stands in for the native part of com.ellaza.obd.CarChecker (vendor SDK library): the newest
 * check-up the car's device uploaded, from obd-device.json.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.Manager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.obd.CarChecker", isInAndroidSdk = false)
public class ShadowCarChecker {

	@Implementation
	protected static void nativeGetNewestCheckInfo() {
		if (!SdkStore.served(SdkStore.owner()) || SdkStore.device().check == null) {
			SdkStore.post(Manager.Event.getNewestCheckInfoNoRecord, null);
		} else {
			SdkStore.post(Manager.Event.getNewestCheckInfoSucc, SdkStore.copy(SdkStore.device().check));
		}
	}
}
