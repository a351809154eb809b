/*
 * Wraps one LocationClient as a lazily created singleton. It sets the client's option, starts or
 * restarts the client, and forwards client callbacks to the listeners in its own list. Requests
 * made through startOrApplyModeWithDelay are collapsed by a LastFrequencyReducer with a one-second
 * quiet period. The last request is then posted to the application handler, which runs
 * startOrApplyMode. Small helpers scale coordinate values and test whether a fix came from GPS.
 */
package com.ellaza.obd.net.android.obd.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;

import java.util.ArrayList;

/**
 * 定位工具类，封装LocationClient的启动、停止与监听器管理。
 */
public class LocationHelper implements LocationListener {

	private static final int ANALYSIS_DELAY_TIME = 15 * 1000; // GPS0弱分析的时间差
	private LocationClient mLocationClient = null;
	/**
	 * Priority last written to the client option. startOrApplyMode compares it with the wanted
	 * mode to decide whether a restart is needed.
	 */
	private int currentLocationMode = 273;

	/**
	 * 应用定位的延迟时间(1秒)
	 */
	private static final int APPLY_DELAY_TIME = 1000;
	private Runnable applyModeRunnable = new Runnable() {
		@Override
		public void run() {
			startOrApplyMode();
		}
	};

	/**
	 * Each call to startOrApplyModeWithDelay pushes the deadline back. Only after a full second
	 * without calls is applyModeRunnable posted, so startOrApplyMode runs on the handler's thread
	 * rather than on the scheduler thread.
	 */
	private LastFrequencyReducer lastFrequencyReducer = new LastFrequencyReducer(
			APPLY_DELAY_TIME, new FrequencyReducerListener() {
				@Override
				public void onLowFrequency() {
					OBDApplication.getHandler().post(applyModeRunnable);
				}
			});

	ArrayList<LocationListener> locationListeners = new ArrayList<LocationListener>();

	private LocationHelper() {
		// Built on the first getInstance call, so MainActivity.getInstance() is read at that
		// moment. The helper registers itself so that it receives the client's callbacks.
		this.mLocationClient = new LocationClient(MainActivity.getInstance());

		this.mLocationClient.enableDebug(false, "");

		this.mLocationClient.addListener(this);

	}

	private static final class InstanceHolder {
		private static final LocationHelper INSTANCE = new LocationHelper();
	}

	public static LocationHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public void startOrApplyModeWithDelay() {

		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, "开启进行定位 -->> ");
		}
		lastFrequencyReducer.highFrequency();
	}
	public void startOrApplyMode() {

		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, "开启进行定位 -->> ");
		}
		int locationMode = 273;
		// A stopped client gets the option first and then start(). A running client is restarted
		// only when its recorded mode differs, and is left alone otherwise.
		if (this.mLocationClient.isStarted() == false) {
			applyNewMode(locationMode);
			if (Log.isLoggable(LogTag.LOCATION, 2)) {
				Log.d(LogTag.LOCATION, "开启进行定位  locationMode-->> "
						+ locationMode);
			}
			this.mLocationClient.start();
		} else {
			if (currentLocationMode != locationMode) {
				applyNewMode(locationMode);
				if (Log.isLoggable(LogTag.LOCATION, 2)) {
					Log.d(LogTag.LOCATION, " -->> " + "重启定位服务 locationMode="
							+ locationMode);
				}
				this.mLocationClient.reStart();
			}
		}
	}

	private void applyNewMode(int locationMode) {
		LocationClientOption option = new LocationClientOption();
		option.setPriority(locationMode);
		option.setHostType(LocationClientOption.HostType.WIRELESS);

		option.setGPSCoorType("wd");
		mLocationClient.setOption(option);
		// Recording the mode after setOption keeps the next startOrApplyMode comparison in step
		// with the option the client was given.
		currentLocationMode = locationMode;
	}

	public void stop() {
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " -->> " + "停止定位服务");
		}
		this.mLocationClient.stop();
	}

	/**
	 * 添加监听器
	 */
	public void addListener(LocationListener locationListener) {
		// The listener is handed to the client itself rather than added to locationListeners.
		this.mLocationClient.addListener(locationListener);
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " 注册定位监听-->> ");
		}
	}

	/**
	 * 移除指定监听器
	 */
	public void removeListener(LocationListener locationListener) {
		this.mLocationClient.removeListener(locationListener);
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " 移除指定定位监听-->> ");
		}
	}

	/**
	 * 网络状态是否可用，始终返回true
	 */
	public boolean getUserCellState() {
		return true;
	}

	/**
	 * 将系统传递的值乘以100
	 */
	public double nativeToNmea(double chgVal) {
		// Example: 31.5 returns 3150.0.
		return chgVal * 100.0;
	}

	/**
	 * 返回计算后的引擎要求的格式值
	 */
	public int nmeaToEngine(float chgVal) {
		// The cast truncates toward zero: 2.5f gives 2500, and -0.0019f gives about -1.9, returned
		// as -1.
		return (int) (chgVal * 1000.0);
	}

	/**
	 * 判断当GPS不为空时，是否GPS定位点
	 */
	public boolean isGpsLocation(Location location) {
		// The comparison ignores case and returns false for a null provider. A null location
		// throws NullPointerException.
		return LocationManager.GPS_PROVIDER.equalsIgnoreCase(location
				.getProvider());
	}


	@Override
	public void onLocationChanged(Location location) {
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " onLocationChanged-->> " + location);
		}
		// Relays the fix to each listener in locationListeners, in insertion order.
		for (LocationListener locationListener : locationListeners) {
			locationListener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " onStatusChanged-->> ");
		}
		for (LocationListener locationListener : locationListeners) {
			locationListener.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " onProviderEnabled-->> ");
		}
		for (LocationListener locationListener : locationListeners) {
			locationListener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (Log.isLoggable(LogTag.LOCATION, 2)) {
			Log.d(LogTag.LOCATION, " onProviderDisabled-->> ");
		}
		for (LocationListener locationListener : locationListeners) {
			locationListener.onProviderDisabled(provider);
		}
	}
}
