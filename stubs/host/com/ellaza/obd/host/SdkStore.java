/*
 * Stand-in for the vendor's OBD cloud and the car's OBD device behind the native SDK library.
 * The cloud part keeps what the app sends (accounts, session, per user the vehicle file, bound
 * device, fences, reminders, switch states) in one JSON file under InitSdkData.dataPath; the device
 * part reads the car's data from the test resource obd-device.json. The Shadow* classes of this
 * package answer the natives from here; events reach the listeners later on the main looper.
 */
package com.ellaza.obd.host;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdCheckInfo;
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdCndFencePosition;
import com.ellaza.obd.ObdOtaFirmwareInfo;
import com.ellaza.obd.ObdOtaFunSwitch;
import com.ellaza.obd.ObdSetBindDeviceInfo;
import com.ellaza.obd.ObdSetRemindContent;
import com.ellaza.obd.ObdSetRemindInfo;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.TripInfo;
import com.ellaza.obd.UserInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SdkStore {
	/** Log tag of the stand-in; the activation code and new password "SMS" are logged under it. */
	static final String TAG = "ObdSdkHost";
	static final String FILE_NAME = "obd_sdk_store.json";
	static final String DEVICE_RESOURCE = "/obd-device.json";
	static final Gson GSON = new Gson();

	/** One account of the cloud with what the app keeps there for it. */
	static final class User {
		String userId, account, pwd, code, photo;
		boolean activated;
		UserInfo profile;
		ObdSetVehicleInfo vehicle;
		ObdSetBindDeviceInfo device;
		List<ObdCndFencePosition> fences = new ArrayList<ObdCndFencePosition>();
		ObdSetRemindInfo remind;
		/** The device's reminders as received; null until they first reach the user. */
		List<ObdSetRemindContent> contents;
		ObdOtaFunSwitch[] switches;
		CarStatusData status;
	}

	/** Everything that is persisted. */
	static final class Cloud {
		Map<String, User> accounts = new LinkedHashMap<String, User>();
		String userId = "";
		String token = "";
		int nextUserId = 100001;
		int nextFenceId = 1;
	}

	/** The device's uploads, read from obd-device.json. */
	static final class Device {
		String simPhone;
		int simState, obdState, specialOtaBin;
		TripInfo[] trips;
		ObdSetRemindContent[] reminds;
		ObdCndConditionInfo condition;
		ObdCheckInfo check;
		CarStatusData status;
		ObdOtaFirmwareInfo firmware;
		String[] support;
		ObdOtaFunSwitch[] switches;
	}

	static Cloud cloud = new Cloud();
	static File file;
	static Device device;
	static boolean simulation;
	/** Holds the fences and switch states of simulation mode without a login; never saved. */
	static User simUser;
	static final Set<Manager.Listener> listeners = Collections.newSetFromMap(new IdentityHashMap<Manager.Listener, Boolean>());
	private static final Set<Integer> pending = new HashSet<Integer>();
	private static int lastRequestId;

	private SdkStore() {
	}

	static void load(String dataPath) {
		file = new File(dataPath, FILE_NAME);
		cloud = new Cloud();
		try {
			if (file.exists()) {
				cloud = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Cloud.class);
			}
		} catch (Exception e) {
			Log.w(TAG, "store not readable: " + file, e);
		}
	}

	static void save() {
		if (file == null) {
			return;
		}
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), GSON.toJson(cloud).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.w(TAG, "store not written: " + file, e);
		}
	}

	/** Forgets the loaded state; the next nativeInit reads the file again. */
	static void unload() {
		save();
		file = null;
		cloud = new Cloud();
		simulation = false;
		simUser = null;
		listeners.clear();
	}

	/** Posts the event to the listeners on the main looper and returns its request id. */
	static int post(final int event, final Object data) {
		final int id = ++lastRequestId;
		pending.add(id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!pending.remove(id)) {
					return;
				}
				for (Manager.Listener l : new ArrayList<Manager.Listener>(listeners)) {
					l.onEvent(event, data);
				}
			}
		});
		return id;
	}

	static boolean cancel(int id) {
		return pending.remove(id);
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		return o == null ? null : (T) GSON.fromJson(GSON.toJson(o), o.getClass());
	}

	static User user() {
		for (User u : cloud.accounts.values()) {
			if (!cloud.userId.isEmpty() && u.userId.equals(cloud.userId)) {
				return u;
			}
		}
		return null;
	}

	static User find(String accountOrId) {
		for (User u : cloud.accounts.values()) {
			if (u.account.equals(accountOrId) || u.userId.equals(accountOrId)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose car data is asked for: the logged-in one, or in simulation mode the demo user. */
	static User owner() {
		User u = user();
		if (u == null && simulation) {
			if (simUser == null) {
				simUser = new User();
			}
			u = simUser;
		}
		return u;
	}

	/** The device's data is served only with a bound device or in simulation mode. */
	static boolean served(User u) {
		return u != null && (simulation || u.device != null);
	}

	static String newCode() {
		return String.valueOf(100000 + (int) (Math.random() * 900000));
	}

	static UserInfo profile(User u) {
		if (u.profile == null) {
			u.profile = userInfo(new String[] {null, null, u.account, null, null, null, null, null, null, null,
					u.account, null, null, null, null}, '\0', 0);
		}
		return u.profile;
	}

	/** Builds a UserInfo through its package-private 22-argument constructor. */
	static UserInfo userInfo(String[] s, char sex, int visible) {
		Class<?>[] t = new Class<?>[22];
		Arrays.fill(t, 0, 15, String.class);
		t[15] = char.class;
		Arrays.fill(t, 16, 21, int.class);
		t[21] = boolean.class;
		Object[] a = new Object[22];
		System.arraycopy(s, 0, a, 0, 15);
		a[15] = sex;
		a[16] = visible;
		Arrays.fill(a, 17, 21, 0);
		a[21] = false;
		try {
			Constructor<UserInfo> c = UserInfo.class.getDeclaredConstructor(t);
			c.setAccessible(true);
			return c.newInstance(a);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static ObdOtaFunSwitch[] switches(User u) {
		if (u.switches == null) {
			u.switches = copy(device().switches);
		}
		return u.switches;
	}

	static CarStatusData status(User u) {
		if (u.status == null) {
			u.status = copy(device().status);
		}
		return u.status;
	}

	/** Reads obd-device.json once; trip, check and reminder times are moved by whole days so the newest trip is today. */
	static Device device() {
		if (device == null) {
			try (Reader r = new InputStreamReader(SdkStore.class.getResourceAsStream(DEVICE_RESOURCE), StandardCharsets.UTF_8)) {
				Device d = GSON.fromJson(r, Device.class);
				long newest = 0;
				for (TripInfo t : d.trips) {
					newest = Math.max(newest, t.startTime);
				}
				long day = 24L * 3600 * 1000;
				long shift = Math.round((double) (noon(System.currentTimeMillis()) - noon(newest)) / day) * day;
				if (newest + shift > System.currentTimeMillis()) {
					shift -= day;
				}
				for (TripInfo t : d.trips) {
					t.startTime += shift;
					t.endTime += shift;
					t.tripTime = t.endTime - t.startTime;
					t.pTripDate = format("yyyy-MM-dd", t.startTime);
				}
				Arrays.sort(d.trips, (a, b) -> Long.compare(b.startTime, a.startTime));
				d.check.checkTime += shift;
				for (ObdSetRemindContent c : d.reminds) {
					c.sevTime += shift;
				}
				device = d;
			} catch (Exception e) {
				throw new IllegalStateException("device data " + DEVICE_RESOURCE + " not readable", e);
			}
		}
		return device;
	}

	static long noon(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(ms);
	}

	/** Distance in metres between two points given in degrees. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
