/*
 * Stands in for the native part of com.ellaza.obd.CarTrip (vendor SDK library): the trips the
 * car's device uploaded (obd-device.json), with the month and day indexes derived from them.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.TripInfo;
import com.ellaza.obd.obdTripMonthTriplistItem;
import com.ellaza.obd.obdTripTripIndexlistItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(className = "com.ellaza.obd.CarTrip", isInAndroidSdk = false)
public class ShadowCarTrip {

	/** The trips, newest first; none without a bound device outside simulation mode. */
	private static TripInfo[] trips() {
		return SdkStore.served(SdkStore.owner()) ? SdkStore.device().trips : new TripInfo[0];
	}

	@Implementation
	protected static void nativeGetOneNewestTrip() {
		TripInfo[] trips = trips();
		if (trips.length == 0) {
			SdkStore.post(Manager.Event.getOneNewestTripNoRecord, new ObdSDKResult(Manager.Event.getOneNewestTripNoRecord, "暂无行程"));
		} else {
			SdkStore.post(Manager.Event.getOneNewestTripSucc, SdkStore.copy(trips[0]));
		}
	}

	/** date is "yyyyMM"; answers one item per day with trips, nDay as yyyyMMdd, ascending. */
	@Implementation
	protected static void nativegetMonthTrip(String date) {
		if (date == null || !date.matches("\\d{6}")) {
			SdkStore.post(Manager.Event.getMonthTripFail, new ObdSDKResult(Manager.Event.getMonthTripFail, "日期格式错误"));
			return;
		}
		Map<Integer, Integer> days = new TreeMap<Integer, Integer>();
		for (TripInfo t : trips()) {
			String day = SdkStore.format("yyyyMMdd", t.startTime);
			if (day.startsWith(date)) {
				Integer n = days.get(Integer.valueOf(day));
				days.put(Integer.valueOf(day), n == null ? 1 : n + 1);
			}
		}
		if (days.isEmpty()) {
			SdkStore.post(Manager.Event.getMonthTripNoRecord, null);
			return;
		}
		List<obdTripMonthTriplistItem> items = new ArrayList<obdTripMonthTriplistItem>();
		for (Map.Entry<Integer, Integer> e : days.entrySet()) {
			items.add(new obdTripMonthTriplistItem(e.getKey(), e.getValue()));
		}
		SdkStore.post(Manager.Event.getMonthTripSucc, items.toArray(new obdTripMonthTriplistItem[0]));
	}

	/** date is "yyyyMMdd"; answers that day's trips in time order. */
	@Implementation
	protected static void nativegetDateTripIndex(String date) {
		if (date == null || !date.matches("\\d{8}")) {
			SdkStore.post(Manager.Event.getDayTripIndexFail, new ObdSDKResult(Manager.Event.getDayTripIndexFail, "日期格式错误"));
			return;
		}
		List<obdTripTripIndexlistItem> items = new ArrayList<obdTripTripIndexlistItem>();
		for (TripInfo t : trips()) {
			if (SdkStore.format("yyyyMMdd", t.startTime).equals(date)) {
				items.add(0, new obdTripTripIndexlistItem(t.tripId, t.pStartPoint, t.pEndPoint, t.startTime, t.endTime,
						t.tripLength, t.tripTime, t.averageGasConsumPer100Km, t.driveCost, t.tripScore));
			}
		}
		if (items.isEmpty()) {
			SdkStore.post(Manager.Event.getDayTripIndexNoRecord, null);
		} else {
			SdkStore.post(Manager.Event.getDayTripIndexSucc, items.toArray(new obdTripTripIndexlistItem[0]));
		}
	}
}
