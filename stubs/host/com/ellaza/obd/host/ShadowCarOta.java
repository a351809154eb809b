/*
 * Stands in for the native part of com.ellaza.obd.CarOta (vendor SDK library): the special-car
 * firmware, its command list and the car status from the device data; the commands change the
 * user's stored car status and function switches.
 */
package com.ellaza.obd.host;

import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdOtaCmdSupport;
import com.ellaza.obd.ObdOtaFunSwitch;
import com.ellaza.obd.ObdSDKResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.obd.CarOta", isInAndroidSdk = false)
public class ShadowCarOta {

	/** Posts the failure event with the text for a car without a bound device; false if so. */
	private static boolean served(int failEvent) {
		if (SdkStore.served(SdkStore.owner())) {
			return true;
		}
		SdkStore.post(failEvent, new ObdSDKResult(failEvent, "请先绑定设备"));
		return false;
	}

	@Implementation
	protected static void nativeSpecialCarOtaBinVersionInfo() {
		if (served(Manager.Event.getSpecialCarOtaBinVersionInfoFailed)) {
			SdkStore.post(Manager.Event.getSpecialCarOtaBinVersionInfoSucc, SdkStore.copy(SdkStore.device().firmware));
		}
	}

	@Implementation
	protected static void nativeIsSpecialOtaBin() {
		if (served(Manager.Event.getIsSpecialOtaBinFailed)) {
			SdkStore.post(Manager.Event.getIsSpecialOtaBinSucc, Integer.valueOf(SdkStore.device().specialOtaBin));
		}
	}

	@Implementation
	protected static void nativeSpecialCarOtaFunSwitchList() {
		if (served(Manager.Event.getSpecialCarOtaFunSwitchFailed)) {
			SdkStore.post(Manager.Event.getSpecialCarOtaFunSwitchSucc, SdkStore.copy(SdkStore.switches(SdkStore.owner())));
		}
	}

	@Implementation
	protected static void nativeGetSpecialCarOtaSurpportList() {
		if (served(Manager.Event.getSpecialCarOtaSurpportListFailed)) {
			String[] cmds = SdkStore.device().support;
			ObdOtaCmdSupport[] list = new ObdOtaCmdSupport[cmds.length];
			for (int i = 0; i < cmds.length; i++) {
				list[i] = new ObdOtaCmdSupport(cmds[i]);
			}
			SdkStore.post(Manager.Event.getSpecialCarOtaSurpportListSucc, list);
		}
	}

	/** type 1 all, 2 doors, 3 windows, 4 lights; each answers the whole status under its own event. */
	@Implementation
	protected static void nativeGetOriginalDataCarStatus(int select, int type) {
		int[][] events = {
				{Manager.Event.getOriginalDataCarStatusSucc, Manager.Event.getOriginalDataCarStatusFailed},
				{Manager.Event.getOriginalDataCarDoorStatusSucc, Manager.Event.getOriginalDataCarDoorStatusFailed},
				{Manager.Event.getOriginalDataCarWindowsStatusSucc, Manager.Event.getOriginalDataCarWindowsStatusFailed},
				{Manager.Event.getOriginalDataCarLightsStatusSucc, Manager.Event.getOriginalDataCarLightsStatusFailed}};
		int[] ev = events[type >= 1 && type <= 4 ? type - 1 : 0];
		if (served(ev[1])) {
			CarStatusData s = SdkStore.copy(SdkStore.status(SdkStore.owner()));
			s.gathgertime = System.currentTimeMillis();
			SdkStore.post(ev[0], s);
		}
	}

	/** Applies the command (CarOta.EnumOtaCommand value) to the stored status or switches. */
	@Implementation
	protected static void nativeExuSpecialCarOtaCmd(int obdExuSpecialCarOtaCmd) {
		if (!served(Manager.Event.getExuSpecialCarOtaCmdFailed)) {
			return;
		}
		SdkStore.User u = SdkStore.owner();
		CarStatusData s = SdkStore.status(u);
		int c = obdExuSpecialCarOtaCmd;
		switch (c) {
		case 0: // WU 车窗升
			s.windows = 0;
			break;
		case 1: // WD 车窗降
			s.windows = 1;
			break;
		case 2: // DL 落锁
			s.lock = 1;
			break;
		case 3: // DO 解锁
			s.lock = 2;
			break;
		case 4: // SO 天窗开
			s.sunroof = 1;
			break;
		case 5: // SC 天窗关
			s.sunroof = 0;
			break;
		case 6: // TO 后备箱开
			s.trunk = 1;
			break;
		default:
			if (c < 7 || c > 14) {
				SdkStore.post(Manager.Event.getExuSpecialCarOtaCmdFailed, new ObdSDKResult(Manager.Event.getExuSpecialCarOtaCmdFailed, "不支持的指令"));
				return;
			}
			// ATLO/ATLF 7/8, ATDO/ATDF 9/10, ATMO/ATMF 11/12, ATDMO/ATDMF 13/14: odd = on, for switch type 7/9/11/13
			for (ObdOtaFunSwitch f : SdkStore.switches(u)) {
				if (f.type == (c % 2 == 1 ? c : c - 1)) {
					f.state = c % 2;
				}
			}
			break;
		}
		SdkStore.save();
		SdkStore.post(Manager.Event.getExuSpecialCarOtaCmdSucc, new ObdSDKResult(0, "执行成功"));
	}
}
