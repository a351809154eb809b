/*
 * Stands in for the native part of com.ellaza.obd.Manager (the vendor's OBD SDK library): start and
 * stop of the store, listeners, simulation mode, plate data.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.InitSdkData;
import com.ellaza.obd.Manager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.obd.Manager", isInAndroidSdk = false)
public class ShadowManager {
	/** Province abbreviations that start a car number. */
	static final String PLATE_INITIALS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

	@Implementation
	protected static void nativeInit(InitSdkData param) {
		SdkStore.load(param.dataPath);
	}

	@Implementation
	protected static void nativeCleanup() {
		SdkStore.unload();
	}

	@Implementation
	protected static void nativeAddListener(Manager.Listener listener) {
		SdkStore.listeners.add(listener);
	}

	@Implementation
	protected static void nativeRemoveListener(Manager.Listener listener) {
		SdkStore.listeners.remove(listener);
	}

	@Implementation
	protected static String nativeGetCarPlateInitials() {
		return PLATE_INITIALS;
	}

	/** A province, a letter, then 5 letters or digits (6 for new-energy cars). */
	@Implementation
	protected static boolean nativeVerifyCarNumber(String carNum) {
		return carNum != null && carNum.matches("[" + PLATE_INITIALS + "][A-Z][A-Z0-9]{5,6}");
	}

	@Implementation
	protected static void nativeSwitchModel(boolean successive) {
		SdkStore.simulation = successive;
	}

	@Implementation
	protected static boolean nativeGetSwitchModel() {
		return SdkStore.simulation;
	}

	/** No system database is shipped, so there is never anything newer to copy. */
	@Implementation
	protected static boolean nativeIsSysDbUpToDate(String sysDbFullname) {
		return true;
	}
}
