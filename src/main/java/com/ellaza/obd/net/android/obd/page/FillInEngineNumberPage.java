/*
 * Lets the user enter an engine number and saves it into the car's vehicle record. initData asks
 * the SDK for the current vehicle record, and the listener keeps it when it arrives. A save click
 * checks the input, writes the number into that stored record and sends the whole record back
 * through SetVehicleFile. When the SDK reports success, the page closes and hands the number back
 * in a result bundle. When it reports failure, the page shows the SDK's message and stays open.
 */
package com.ellaza.obd.net.android.obd.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;

public class FillInEngineNumberPage extends AppPage implements View.OnClickListener{

	private TitleBar titleBar;
	@ViewInject(R.id.et_engine_number)
	private EditText et_engine_number;
	@ViewInject(R.id.bt_save)
	private Button bt_save;
	private ObdSDKResult obdSDKResult;
    /**
     * Stays null until getVehicleFileSucc arrives. onClick will not save while it is null, because
     * the engine number needs a full record to be written into.
     */
    ObdSetVehicleInfo mObdSetVehicleInfo;
	/**
	 * Holds the text from the most recent save click. The setVehicleFileSucc event reads it later,
	 * because that event only signals success and does not carry the number.
	 */
	private String engineNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_fill_in_engine_number);
	}
	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_engin_number);
		titleBar.setText(R.string.title_engine_number, TitleBar.TitleArea.MID);
	}

	@Override
	public void setListener() {
		bt_save.setOnClickListener(this);
		// One listener handles both the record fetch and the save result, and it is registered
		// with SDKManager straight away.
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int eventId, Object o) {
				super.onEvent(eventId,o);
				switch (eventId) {
				case Manager.Event.getVehicleFileSucc:  //车辆档案获取成功
					mObdSetVehicleInfo = (ObdSetVehicleInfo)o;
					break;
				case Manager.Event.setVehicleFileFailed:  //失败时提示错误信息
					obdSDKResult=(ObdSDKResult)o;
					StringUtil.toastStringShort(obdSDKResult.msg);
					break;
				case Manager.Event.setVehicleFileSucc:  //车辆档案修改成功，带回发动机编号
					// The result bundle carries the submitted number under the key "engineNumber"
					// back to the page being returned to.
					Bundle mBundle = new Bundle();
	                mBundle.putString("engineNumber", engineNumber);
	                PageManager.getInstance().goBack(mBundle);
					break;
				}
			}
		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	@Override
	public void initData() {
		CarSet.getInstance().GetVehicleFile();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			engineNumber = et_engine_number.getText().toString();
			// Empty input shows a prompt and stops here, so nothing is sent to the SDK.
			if (TextUtils.isEmpty(engineNumber)) {
				StringUtil.toastStringShort("请填写发动机编号");
				return;
			}
			// Covers a save click made before the vehicle record has loaded, or after the fetch
			// never succeeded.
			if (mObdSetVehicleInfo == null) {
				StringUtil.toastStringShort(R.string.text_vehicle_file_missing);
				return;
			}
	        // Only engineNumber is changed on the fetched record; every other field is sent back
	        // exactly as it was received.
	        mObdSetVehicleInfo.engineNumber = engineNumber;
			CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
			break;
		}
	}

}
