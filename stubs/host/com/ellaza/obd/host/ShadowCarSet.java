/*
 * Stands in for the native part of com.ellaza.obd.CarSet (vendor SDK library): the logged-in
 * user's bound device, vehicle file, reminder settings and contents, kept in the store.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetBindDeviceInfo;
import com.ellaza.obd.ObdSetRemindContent;
import com.ellaza.obd.ObdSetRemindInfo;
import com.ellaza.obd.ObdSetVehicleInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

@Implements(className = "com.ellaza.obd.CarSet", isInAndroidSdk = false)
public class ShadowCarSet {

	/** The logged-in user, or null after posting the failure event. */
	private static SdkStore.User user(int failEvent) {
		SdkStore.User u = SdkStore.user();
		if (u == null) {
			SdkStore.post(failEvent, new ObdSDKResult(failEvent, "请先登录"));
		}
		return u;
	}

	@Implementation
	protected static void nativeInit() {
	}

	@Implementation
	protected static void nativeCleanup() {
	}

	/** The local cache is the table of received remind contents. */
	@Implementation
	protected static void nativeClearAllLocalCache() {
		SdkStore.User u = SdkStore.user();
		if (u != null) {
			u.contents = new ArrayList<ObdSetRemindContent>();
			SdkStore.save();
		}
		SdkStore.post(Manager.Event.clearAllLocalCacheSucc, null);
	}

	@Implementation
	protected static void nativeSetUserBindDevice(String data) {
		SdkStore.User u = user(Manager.Event.bindSnFailed);
		if (u == null) {
			return;
		}
		if (data == null || data.trim().isEmpty()) {
			SdkStore.post(Manager.Event.bindSnFailed, new ObdSDKResult(Manager.Event.bindSnFailed, "SN码不能为空"));
			return;
		}
		for (SdkStore.User o : SdkStore.cloud.accounts.values()) {
			if (o != u && o.device != null && o.device.sn.equals(data)) {
				SdkStore.post(Manager.Event.bindSnFailed, new ObdSDKResult(Manager.Event.bindSnFailed, "该设备已被其他账号绑定"));
				return;
			}
		}
		SdkStore.Device d = SdkStore.device();
		u.device = new ObdSetBindDeviceInfo(d.simPhone, data, d.simState, d.obdState, System.currentTimeMillis(), 0);
		u.status = null;
		u.switches = null;
		if (u.vehicle != null) {
			u.vehicle.sn = data;
		}
		SdkStore.save();
		SdkStore.post(Manager.Event.bindSnSucc, new ObdSDKResult(0, "绑定成功"));
	}

	@Implementation
	protected static void nativeSetUserUnbindDevice(String data) {
		SdkStore.User u = user(Manager.Event.unbindSnFailed);
		if (u == null) {
			return;
		}
		if (u.device == null || !u.device.sn.equals(data)) {
			SdkStore.post(Manager.Event.unbindSnFailed, new ObdSDKResult(Manager.Event.unbindSnFailed, "未绑定该设备"));
			return;
		}
		u.device = null;
		u.status = null;
		u.switches = null;
		if (u.vehicle != null) {
			u.vehicle.sn = null;
		}
		SdkStore.save();
		SdkStore.post(Manager.Event.unbindSnSucc, new ObdSDKResult(0, "解绑成功"));
	}

	@Implementation
	protected static void nativeSetPushRemindInfo(ObdSetRemindInfo info) {
		SdkStore.User u = user(Manager.Event.setPushRemindInfoUploadFailed);
		if (u != null) {
			u.remind = SdkStore.copy(info);
			SdkStore.save();
			SdkStore.post(Manager.Event.setPushRemindInfoUploadSucc, null);
		}
	}

	/** Until the user saves settings, every reminder is on with a 12.0 V low-voltage limit. */
	@Implementation
	protected static void nativeGetPushRemindInfo() {
		SdkStore.User u = user(Manager.Event.getPushRemindInfoFailed);
		if (u != null) {
			ObdSetRemindInfo r = u.remind != null ? u.remind : new ObdSetRemindInfo(1, 1, 1, 1, 12.0, 1, 1, 1);
			SdkStore.post(Manager.Event.getPushRemindInfoSucc, SdkStore.copy(r));
		}
	}

	/** Empties the user's list; the device's reminders already received do not come again. */
	@Implementation
	protected static boolean nativeDeleteRemindContents() {
		SdkStore.User u = SdkStore.owner();
		if (u == null) {
			return false;
		}
		u.contents = new ArrayList<ObdSetRemindContent>();
		SdkStore.save();
		return true;
	}

	/** The reminders that the device sent for the car, received once it is served (see SdkStore.served). */
	@Implementation
	protected static ObdSetRemindContent[] nativeGetRemindContents() {
		SdkStore.User u = SdkStore.owner();
		if (u == null) {
			return null;
		}
		if (u.contents == null && SdkStore.served(u)) {
			u.contents = new ArrayList<ObdSetRemindContent>(Arrays.asList(SdkStore.copy(SdkStore.device().reminds)));
			SdkStore.save();
		}
		return u.contents == null ? new ObdSetRemindContent[0] : SdkStore.copy(u.contents.toArray(new ObdSetRemindContent[0]));
	}

	/** 153 no car, 155 no device bound, 154 no VIN, else 152; each with a copy of the file. */
	@Implementation
	protected static void nativeGetVehicleFile() {
		SdkStore.User u = user(Manager.Event.getVehicleFileFailed);
		if (u == null) {
			return;
		}
		int event = Manager.Event.getVehicleFileSucc;
		if (u.vehicle == null) {
			SdkStore.post(Manager.Event.getVehicleFileNotSetCar, new ObdSetVehicleInfo());
			return;
		} else if (u.device == null) {
			event = Manager.Event.getVehicleFileNotBindSn;
		} else if (u.vehicle.vin == null || u.vehicle.vin.isEmpty()) {
			event = Manager.Event.getVehicleFileNotBindVin;
		}
		SdkStore.post(event, SdkStore.copy(u.vehicle));
	}

	/** Keeps the bound SN and the car id: AddCarInfoPage sends a fresh object without them. */
	@Implementation
	protected static void nativeSetVehicleFile(ObdSetVehicleInfo info) {
		SdkStore.User u = user(Manager.Event.setVehicleFileFailed);
		if (u == null) {
			return;
		}
		ObdSetVehicleInfo v = SdkStore.copy(info);
		v.sn = u.device == null ? null : u.device.sn;
		v.cpCarId = u.vehicle != null && u.vehicle.cpCarId != null ? u.vehicle.cpCarId : UUID.randomUUID().toString();
		u.vehicle = v;
		SdkStore.save();
		SdkStore.post(Manager.Event.setVehicleFileSucc, new ObdSDKResult(0, "保存成功"));
	}

	/** lastUseTime is the end of the device's newest trip. */
	@Implementation
	protected static void nativeGetBindDeviceInfo() {
		SdkStore.User u = user(Manager.Event.getBindDeviceFailed);
		if (u == null) {
			return;
		}
		if (u.device == null) {
			SdkStore.post(Manager.Event.getBindDeviceSucc, new ObdSetBindDeviceInfo("", "", 0, 0, 0, 0));
			return;
		}
		ObdSetBindDeviceInfo d = SdkStore.copy(u.device);
		SdkStore.Device dev = SdkStore.device();
		d.lastUseTime = dev.trips.length == 0 ? 0 : dev.trips[0].endTime;
		SdkStore.post(Manager.Event.getBindDeviceSucc, d);
	}
}
