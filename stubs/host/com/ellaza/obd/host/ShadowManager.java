/*
 * Stands in for the native part of com.ellaza.obd.Manager (the vendor's OBD SDK library): start and
 * stop of the store, listeners, simulation mode, server hosts, plate data. The car catalogue lives
 * in the native system database, which is not here, so its queries answer empty lists.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.BrandSearchResult;
import com.ellaza.obd.CarBrandListItem;
import com.ellaza.obd.CarGenerationListItem;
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
		SdkStore.guid = param.guid;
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
	protected static String[] nativeGetCarBrandSections() {
		return new String[0];
	}

	@Implementation
	protected static CarBrandListItem[] nativeGetCarBrandsBySection(String section) {
		return new CarBrandListItem[0];
	}

	@Implementation
	protected static CarBrandListItem[] nativeGetCarBrandsBySectionIndex(int index) {
		return new CarBrandListItem[0];
	}

	@Implementation
	protected static String[] nativeGetCarModelsByBrand(String brand) {
		return new String[0];
	}

	@Implementation
	protected static CarGenerationListItem[] nativeGetCarGenerationsByModel(String brand, String model) {
		return new CarGenerationListItem[0];
	}

	@Implementation
	protected static BrandSearchResult[] nativeSearchCarBrandsByKeyword(String key) {
		return new BrandSearchResult[0];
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
	protected static String nativeGetVersion() {
		return "1.0.0";
	}

	@Implementation
	protected static String nativeGetProductId() {
		return "obd";
	}

	@Implementation
	protected static void nativeSwitchModel(boolean successive) {
		SdkStore.simulation = successive;
	}

	@Implementation
	protected static boolean nativeGetSwitchModel() {
		return SdkStore.simulation;
	}

	@Implementation
	protected static boolean nativeSetAuthServerHost(String host) {
		SdkStore.authHost = host;
		return true;
	}

	@Implementation
	protected static boolean nativeSetObdServerHost(String host) {
		SdkStore.obdHost = host;
		return true;
	}

	@Implementation
	protected static String nativeGetAuthServerHost() {
		return SdkStore.authHost;
	}

	@Implementation
	protected static String nativeGetObdServerHost() {
		return SdkStore.obdHost;
	}

	/** No system database is shipped, so there is never anything newer to copy. */
	@Implementation
	protected static boolean nativeIsSysDbUpToDate(String sysDbFullname) {
		return true;
	}
}
