/*
 * Lets the user type or scan a device SN and bind it, or start simulation mode instead. onResume
 * puts the SN from the "resultString" extra into the input field, or clears it when no bundle is
 * present. The bind button sends the field's text with bindDeviceSn and shows a HUD. The SDK
 * listener hides the HUD on either result. On success it opens BindingDeviceInfoPage, tagged with
 * this class name as whereCome, and closes this page.
 */
package com.ellaza.obd.net.android.obd.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.sp.PreferencesConfig;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.umeng.social.MobclickAgentEx;

/**
 * 绑定设备页
 */
public class BindingDevicePage extends AppPage implements View.OnClickListener {
	// 标题栏控件
	private TitleBar titleBar;
	// 填写SN码的控件
	@ViewInject(R.id.et_fill_in_sn)
	private EditText et_fill_in_sn;
	// 扫描按钮
	@ViewInject(R.id.btn_go_scanpage)
	private ImageView btn_go_scanpage;
	// 绑定按钮
	@ViewInject(R.id.bt_bind_sn)
	private Button bt_bind_sn;
	// 接收来自框架内的数据
	private String sn;
	/**
	 * Simulation-experience entry, handled by the tv_simulation case in onClick.
	 */
	@ViewInject(R.id.tv_simulation)
	private TextView tv_simulation;
	public final static String SIMULATION = "simulation";

	// 1.页面加载
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_binding_device);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 接收值并设置
		if (getData() != null) {
			// Any bundle sets the field. When the bundle has no "resultString" key, getString
			// returns null and the field shows empty.
			sn = getData().getString("resultString");
			// 填写到SN码
			et_fill_in_sn.setText(sn);
		} else {
			// 去除文本框的内容
			et_fill_in_sn.setText("");
		}

	}

	// 2.控件初始化
	@Override
	public void initView() {
		// 标题栏
		titleBar = new TitleBar(this, R.id.title_bind_device);
		titleBar.setText(R.string.title_bind_device, TitleBar.TitleArea.MID);

	}

	// 3.事件处理
	@Override
	public void setListener() {
		// 扫描按钮
		btn_go_scanpage.setOnClickListener(this);
		// 绑定按钮
		bt_bind_sn.setOnClickListener(this);
		// 点击SN码输入框时触发
		et_fill_in_sn.setOnClickListener(this);
		tv_simulation.setOnClickListener(this);
		// Sdk回调添加
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object o) {
				super.onEvent(event, o);
				switch (event) {
				// 绑定设备成功
				case Manager.Event.bindSnSucc:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "bindSnSucc -->> ");
					}

					LayoutUtils.disHud();
					// 把来源页面传给设备信息页
					Bundle mBundle = new Bundle();
					// BindingDeviceInfoPage reads "whereCome" in initView, and its goWhere uses
					// this name to send the back key to MainPage.
					mBundle.putString("whereCome", BindingDevicePage.class.getName());
					PageManager.getInstance().goPage(BindingDeviceInfoPage.class, mBundle);
					// The info page is opened before this page is finished, so the info page
					// replaces it.
					PageManager.getInstance().finishPage(BindingDevicePage.class);

					StringUtil.toastStringShort("绑定成功!");
					// A real binding turns simulation mode off in Manager. The SIMULATION_ON
					// preference is not changed here.
					if (Manager.getInstance().GetSwitchModel()) {
						Manager.getInstance().SwitchModel(false);
					}
					break;
				// 绑定设备失败
				case Manager.Event.bindSnFailed:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "bindSnFailed -->> ");
					}
					LayoutUtils.disHud();
					// 回调过来的数据
					ObdSDKResult mObdSDKResult = (ObdSDKResult) o;
					StringUtil.toastStringShort(mObdSDKResult.msg);
					break;
				}
			}
		};
		// 添加到列表监听
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	/**
	 * Nothing is requested on load. The page acts only on user input and SDK events.
	 */
	@Override
	public void initData() {
	}

	// 设置点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_fill_in_sn: // SN码
			// Tapping the field only records an analytics event; typing works as normal editing.
			MobclickAgentEx.onEvent(getContext(), "DeviceBindFrontPage", "Sn码输入框点击数"); // 输入设备SN码点击数
			break;
		case R.id.btn_go_scanpage:
			MobclickAgentEx.onEvent(getContext(), "DeviceBindFrontPage", "拍照扫描按钮");
			// 跳转到SN码扫描页
			PageManager.getInstance().goPage(SNscanningPage.class);
			break;
		// 绑定按钮
		case R.id.bt_bind_sn:
			MobclickAgentEx.onEvent(getContext(), "DeviceBindFrontPage", "立即绑定按钮");
			// 获取输入框输入的Sn码
			if (TextUtils.isEmpty(et_fill_in_sn.getText())) {
				StringUtil.toastStringShort(R.string.car_bind_device_bing_sn_null);
			} else {
				LayoutUtils.showHud(MainActivity.getInstance(), "正在绑定");
				CarSet.getInstance().bindDeviceSn(String.valueOf(et_fill_in_sn.getText()));
			}
			break;
		case R.id.tv_simulation: // 模拟体验按钮
			// 1.开启模拟体验模式
			Manager.getInstance().SwitchModel(true);
			PreferencesConfig.SIMULATION_ON.set(true);

			// 2.跳转到主页
			PageManager.getInstance().goPage(MainPage.class);
			MobclickAgentEx.onEvent(getContext(), "DeviceBindFrontPage", "绑定页模拟体验"); // 模拟体验点击按钮数
			break;
		}
	}
}
