/*
 * Shows the vehicle's firmware details as key/value rows. The first onCreateView builds the list
 * and asks CarOta for the version info. The answer comes back as an SDK event to a listener that
 * exists only between onStart and onStop. A success event appends four rows, and a failure event
 * shows the SDK's message in a long toast.
 */
package com.ellaza.obd.net.android.obd.page.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.ellaza.obd.CarOta;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdOtaFirmwareInfo;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;

public class FirmwareInfoPage extends TitlebarFragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept for the fragment's lifetime, so view setup and the data
		// request run only on the first call.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.page_frameworkinfo_page2, null);
			initView();
			// The version request is sent here, before onStart registers the listener, so its
			// result is seen only if it arrives after onStart.
			initData();

		}
		return rootview;
	}

	private static final String TAG = "FirmwareInfoPage";
	private View rootview;
	private ListView listview1;
	/**
	 * Rows appear in the order they are added; nothing sorts them.
	 */
	private QuickAdapter<InfoItem> adapter;

	public void initView() {
		getTitlebar().setTitle(R.string.title_framework_info);

		listview1 = (ListView) rootview.findViewById(R.id.listview1);
		// Rows show a key label and its value. A null item leaves the row unfilled.
		adapter = new QuickAdapter<InfoItem>(getActivity(), R.layout.page_frameworkinfo_page2_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, InfoItem item) {
				if (item != null) {
					helper.setText(R.id.key, item.key);
					helper.setText(R.id.value, item.value);
				}
			}
		};
		listview1.setAdapter(adapter);

	}



	public void initData() {
		// The result comes back as an SDK event, handled by the listener added in addListener.
		CarOta.getInstance().getSpecialCarOtaBinVersionInfo();
	}

	private static class InfoItem {
		public String key;
		public String value;

		public InfoItem(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Last successful firmware result, kept after it is shown.
	 */
	private ObdOtaFirmwareInfo mObdOtaFirmwareInfo;
	private ObdSetVehicleInfo mObdSetVehicleInfo;
	/**
	 * A null result clears the list. Otherwise four rows are appended in a fixed order: MTK
	 * version, firmware version, car model and VIN.
	 */
	private void onGetFirmwareInfoSuccess(ObdOtaFirmwareInfo mOtaFirmwareInfo) {
		if (mOtaFirmwareInfo == null) {
			// This is the only place rows are removed. A non-null result adds to any rows already
			// present, so each success event grows the list by four.
			adapter.clear();
		} else {
			InfoItem item = null;

			item = new InfoItem("MTK版本号", mOtaFirmwareInfo.mtkVersion);
			adapter.add(item);

			item = new InfoItem("固件版本号", mOtaFirmwareInfo.version);
			adapter.add(item);

			item = new InfoItem("车辆型号", mOtaFirmwareInfo.carmodel);
			adapter.add(item);


			item = new InfoItem("车架号", mOtaFirmwareInfo.vin);
			adapter.add(item);

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is added on every start and removed on every stop, so only one is
		// registered while the page is visible.
		addListener();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Drop the reference after removing it, so the next onStart installs a fresh listener.
		if (sdkListener != null) {
			SDKManager.getInstance().removeSdkListener(sdkListener);
			sdkListener = null;
		}
	}

	private SDKManager.SDKListener sdkListener;
	/**
	 * Last failure result, kept after its message is shown.
	 */
	private ObdSDKResult obdSDKResult;

	public void addListener() {
		// A new listener object is made on each start, and onStop removes exactly this one.
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int event, Object o) {
				super.onEvent(event, o);
				// The payload type depends on the event. 607 carries ObdOtaFirmwareInfo, and 608
				// carries an ObdSDKResult whose msg is shown as a toast.
				switch (event) {
					// firmware version info received
					case Manager.Event.getSpecialCarOtaBinVersionInfoSucc: {

						LogUtil.d(TAG, "## getSpecialCarOtaBinVersionInfoSucc");
						// The cast assumes the payload type for this event; any other type would
						// throw ClassCastException.
						mObdOtaFirmwareInfo = (ObdOtaFirmwareInfo) o;
						onGetFirmwareInfoSuccess(mObdOtaFirmwareInfo);


					}
					break;
					// firmware version info request failed
					case Manager.Event.getSpecialCarOtaBinVersionInfoFailed: {
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							// Extra logging runs only when the TEMP tag is loggable at this level.
							Log.d(LogTag.TEMP, "getSpecialCarOtaBinVersionInfoFailed -->> ");
							Log.d(LogTag.TEMP, "data -->> " + o);
						}
						obdSDKResult = (ObdSDKResult) o;
						// The SDK's own message is shown as a long toast, and the list is left as
						// it was.
						StringUtil.toastStringLong(obdSDKResult.msg);

					}
					break;
				}
			}



		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}


}
