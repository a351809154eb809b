/*
 * Stands in for the native part of com.ellaza.obd.CarCnd (vendor SDK library): the car's
 * condition from the device data (position and time of the newest trip's end, range from the
 * open fence) and the user's safe-area fences kept in the store.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdCndFencePosition;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.TripInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.obd.CarCnd", isInAndroidSdk = false)
public class ShadowCarCnd {

	@Implementation
	protected static void nativeGetConditionInfo() {
		SdkStore.User u = SdkStore.owner();
		if (!SdkStore.served(u)) {
			SdkStore.post(Manager.Event.getConditionInfoFailed, new ObdSDKResult(Manager.Event.getConditionInfoFailed, "请先绑定设备"));
			return;
		}
		SdkStore.Device d = SdkStore.device();
		ObdCndConditionInfo c = SdkStore.copy(d.condition);
		if (d.trips.length > 0) {
			TripInfo t = d.trips[0];
			if (t.trackDetailedList != null && t.trackDetailedList.length > 0) {
				c.x = t.trackDetailedList[t.trackDetailedList.length - 1].longitude;
				c.y = t.trackDetailedList[t.trackDetailedList.length - 1].latitude;
			}
			c.address = t.pEndPoint;
			c.last_time = SdkStore.format("yyyy-MM-dd HH:mm", t.endTime);
		}
		c.range = 0;
		for (ObdCndFencePosition f : u.fences) {
			if (f.open == 1) {
				String[] p = f.lonLat.split(",");
				double m = SdkStore.distance(Double.parseDouble(p[0]), Double.parseDouble(p[1]), c.x, c.y);
				c.range = m <= f.radius ? 1 : 0;
				break;
			}
		}
		SdkStore.post(Manager.Event.getConditionInfoSucc, c);
	}

	@Implementation
	protected static void nativeSetFencePosition(ObdCndFencePosition info) {
		SdkStore.User u = SdkStore.owner();
		if (u == null || info == null) {
			SdkStore.post(Manager.Event.setFencPositionFailed, new ObdSDKResult(Manager.Event.setFencPositionFailed, "请先登录"));
			return;
		}
		ObdCndFencePosition f = SdkStore.copy(info);
		f.fenceId = String.valueOf(SdkStore.cloud.nextFenceId++);
		u.fences.add(0, f);
		SdkStore.save();
		SdkStore.post(Manager.Event.setFencPositionSucc, SdkStore.copy(f));
	}

	@Implementation
	protected static void nativeUpdFencePosition(ObdCndFencePosition info) {
		SdkStore.User u = SdkStore.owner();
		if (u != null && info != null) {
			for (int i = 0; i < u.fences.size(); i++) {
				if (u.fences.get(i).fenceId.equals(info.fenceId)) {
					u.fences.set(i, SdkStore.copy(info));
					SdkStore.save();
					SdkStore.post(Manager.Event.updFencPositionSucc, SdkStore.copy(info));
					return;
				}
			}
		}
		SdkStore.post(Manager.Event.updFencPositionFailed, new ObdSDKResult(Manager.Event.updFencPositionFailed, "安全区域不存在"));
	}

	/** The callers pass the fence group ("g02"); all fences of the user are answered, newest first. */
	@Implementation
	protected static void nativeGetFencePosition(String id) {
		SdkStore.User u = SdkStore.owner();
		if (u == null || u.fences.isEmpty()) {
			SdkStore.post(Manager.Event.getFencPositionNoData, new ObdSDKResult(Manager.Event.getFencPositionNoData, "暂无安全区域"));
		} else {
			SdkStore.post(Manager.Event.getFencPositionSucc, SdkStore.copy(u.fences.toArray(new ObdCndFencePosition[0])));
		}
	}

	/** An empty id deletes every fence. */
	@Implementation
	protected static void nativeDelFencePosition(String id) {
		SdkStore.User u = SdkStore.owner();
		boolean removed = false;
		if (u != null) {
			for (int i = u.fences.size() - 1; i >= 0; i--) {
				if (id == null || id.isEmpty() || u.fences.get(i).fenceId.equals(id)) {
					u.fences.remove(i);
					removed = true;
				}
			}
			SdkStore.save();
		}
		if (removed) {
			SdkStore.post(Manager.Event.delFencPositionSucc, null);
		} else {
			SdkStore.post(Manager.Event.delFencPositionFailed, new ObdSDKResult(Manager.Event.delFencPositionFailed, "安全区域不存在"));
		}
	}
}
