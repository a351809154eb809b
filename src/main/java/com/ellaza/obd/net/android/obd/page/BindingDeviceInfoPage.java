/*
 * Shows the bound device's details and lets the user unbind it or open SIM renewal. initData and
 * onResume ask for the details with GetBindDeviceInfo. The SDK listener set in setListener takes
 * the getBindDeviceSucc payload, keeps it in mObdSetBindDeviceInfo and draws it with setData. The
 * unbind button needs that kept payload for its SN. The back key and the title bar's back button
 * both go through goWhere, which picks where to go from the first-activation flag and the
 * whereCome extra read in initView.
 */
package com.ellaza.obd.net.android.obd.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetBindDeviceInfo;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.UserCenterController;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.SIMCardRenewActivity;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.umeng.social.MobclickAgentEx;

/**
* @Title: BindingDeviceInfoPage.java
* @Package com.ellaza.obd.net.android.obd.page
* @Description: 绑定设备后进入的界面
*/

public class BindingDeviceInfoPage extends AppPage implements View.OnClickListener {

	/**
	 * Holds the payload of the last failure event; it is only read for its msg, which is shown as
	 * a toast.
	 */
	private ObdSDKResult mObdSDKResult;
	// 标题栏控件
	private TitleBar titleBar;

	// 2.设置绑定设备的模型
	private ObdSetBindDeviceInfo mObdSetBindDeviceInfo;

	// 4.绑定设备的状态
	@ViewInject(R.id.tv_obd_state)
	private TextView tv_obd_state;
	// 5.绑定设备的SN码
	@ViewInject(R.id.tv_device_sn)
	private TextView tv_device_sn;
	// 6.SIM卡状态
	@ViewInject(R.id.tv_sim_state)
	private TextView tv_sim_state;
	// 7.绑定时间
	@ViewInject(R.id.tv_bind_time)
	private TextView tv_bind_time;
	// 8.最后使用时间
	@ViewInject(R.id.tv_last_use_time)
	private TextView tv_last_use_time;
	// 9.SIM手机卡号码
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	// 11.解除绑定
	@ViewInject(R.id.bt_unbind_device_sn)
	private Button bt_unbind_device_sn;

	/**
	 * Entry to SIM renewal; setData hides it when the SIM state is 2.
	 */
	@ViewInject(R.id.rel_sim_renew)
	private RelativeLayout rel_sim_renew;
	@ViewInject(R.id.tv_sim_invalid)
	private TextView tv_sim_invalid;

	/**
	 * Class name of the page that opened this one. goWhere compares it with the BindingDevicePage
	 * and MyCarPage names, and it stays null when no data bundle was passed.
	 */
	private String whereCome;

	// 1.onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_binding_device_info);
	}

	// 2.初始化控件
	@Override
	public void initView() {
		// 标题栏
		titleBar = new TitleBar(this, R.id.title_device_info);
		// 初始化
		titleBar.setText(R.string.title_device_info, TitleBar.TitleArea.MID);

		// 获取上一个界面传递过来的值
		if (getData() != null) {
			whereCome = getData().getString("whereCome");
			if (Log.isLoggable(LogTag.TEMP, 2)) {
				Log.d(LogTag.TEMP, "whereCome1111 -->> " + whereCome);
			}

		}
	}

	// 3.设置事件监听 Listener
	@Override
	public void setListener() {

		// 设置点击事件监听
		bt_unbind_device_sn.setOnClickListener(this);
		// Both this layout and the unbind button share onClick, which tells them apart by view id.
		rel_sim_renew.setOnClickListener(this);
		// 标题栏事件监听
		titleBar.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goWhere();
			}
		}, TitleBar.TitleArea.LEFT);

		// 创建新的sdk回调监听
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object o) {
				super.onEvent(event, o);
				// 回调的event和回调的对象
				switch (event) {
				// 获取绑定设备信息成功
				case Manager.Event.getBindDeviceSucc:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "getBindDeviceSucc -->> ");
						Log.d(LogTag.TEMP, "o -->> " + o);
					}
					// 设置绑定设备的模型
					mObdSetBindDeviceInfo = (ObdSetBindDeviceInfo) o;
					// 显示设备信息
					setData(mObdSetBindDeviceInfo);

					// Every success replaces the kept payload, so a later unbind uses the SN from
					// the newest reply.
					break;
				// 获取绑定设备信息失败
				case Manager.Event.getBindDeviceFailed:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "getBindDeviceFailed -->> ");
						Log.d(LogTag.TEMP, "o -->> " + o);
					}
					// 回调的结果对象分配
					mObdSDKResult = (ObdSDKResult) o;
					// 弹出提示消息
					StringUtil.toastStringShort(mObdSDKResult.msg);
					break;
				// 解绑设备
				case Manager.Event.unbindSnSucc:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "unbindSnSucc -->> ");
						Log.d(LogTag.TEMP, "o -->> " + o);
					}

					// Hides the "正在解绑" HUD shown in onClick before the toast and the page switch.
					LayoutUtils.disHud();
					StringUtil.toastStringShort("解绑成功!");

					// 跳转到前一个 --> 绑定设备
					PageManager.getInstance().goPage(BindingDevicePage.class);
					// Opens the bind page first and then closes this one, so the bind page takes
					// this page's place.
					PageManager.getInstance().finishPage(BindingDeviceInfoPage.class);
					break;
				// 解绑设备
				case Manager.Event.unbindSnFailed:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "unbindSnFailed -->> ");
						Log.d(LogTag.TEMP, "o -->> " + o);
					}
					// The failure path also hides the HUD, so it does not stay up after an error.
					LayoutUtils.disHud();
					// 回调的结果对象分配
					mObdSDKResult = (ObdSDKResult) o;
					// 弹出提示消息
					StringUtil.toastStringShort(mObdSDKResult.msg);
					break;
				}

			}
		};
		// 从上下文中 增加SDK监听回调
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	// 4.初始化数据
	@Override
	public void initData() {
		// 1.调用接口获取用户绑定设备的详细信息
		CarSet.getInstance().GetBindDeviceInfo();
	}

	// 显示设备信息
	private void setData(ObdSetBindDeviceInfo mObdSetBindDeviceInfo) {
		// 绑定设备没有SN号 --->> 跳转到绑定SN界面
		if (TextUtils.isEmpty(mObdSetBindDeviceInfo.sn)) {
			// With an empty SN the rest of setData still fills the fields. The redirect runs 500
			// ms later, only while this page is shown, and puts the bind page in its place.
			tv_obd_state.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (PageManager.getInstance().getCurrentPage() != BindingDeviceInfoPage.this) {
						return;
					}
					StringUtil.toastStringShort("请绑定SN");
					PageManager.getInstance().goPage(BindingDevicePage.class);
					PageManager.getInstance().finishPage(BindingDeviceInfoPage.class);
				}
			}, 500);
		}

		// 1.绑定设备状态
		int obdState = mObdSetBindDeviceInfo.obdState;
		// Only 0 and 1 are known states; any other value, negative ones included, shows "未知".
		switch (obdState) {
		case 0: // 设备离线
			tv_obd_state.setText("离线");
			break;
		case 1: // 设备在线
			tv_obd_state.setText("在线");
			break;
		default:// 设备状态未知
			tv_obd_state.setText("未知");
			break;
		}
		// 2.绑定Sn码
		tv_device_sn.setText(mObdSetBindDeviceInfo.sn);
		// 3.设备绑定时间
		tv_bind_time.setText(TimeUtils.getDateTimeChinese(mObdSetBindDeviceInfo.bindTime));
		// 4.设备最后使用时间
		if (0 == mObdSetBindDeviceInfo.lastUseTime) {
			// A lastUseTime of 0 means the device has not been used yet, so a fixed text is shown
			// instead of a formatted date.
			tv_last_use_time.setText("暂未使用");
		} else {
			tv_last_use_time.setText(TimeUtils.getDateTimeChinese(mObdSetBindDeviceInfo.lastUseTime));
		}
		// 5.Sim卡手机号码
		tv_phone.setText(mObdSetBindDeviceInfo.phone);
		// Sim卡状态
		int simState = mObdSetBindDeviceInfo.simState;
		// Known SIM states are 1, 2 and 3. Any other value leaves tv_sim_state as it was. Nothing
		// in setData makes the two views changed in case 2 visible or hidden again, so after a
		// state-2 reply they keep that visibility through later refreshes.
		switch (simState) {
		case 1:
			tv_sim_state.setText("正常");
			break;
		case 2:
			tv_sim_state.setText("失效");
			rel_sim_renew.setVisibility(View.GONE);
			tv_sim_invalid.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_sim_state.setText("欠费");
			break;
		default:
			break;
		}
	}

	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Log.isLoggable(LogTag.TEMP, 2)) {
			Log.d(LogTag.TEMP, "onKeyDown -->> ");
		}
		// The back key is consumed by returning true, so the default back handling never runs and
		// goWhere decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			goWhere();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 设置点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_sim_renew:
			// SIM renewal opens as its own Activity through an Intent, not as a page through
			// PageManager.
			Intent intent = new Intent(getActivity(), SIMCardRenewActivity.class);
			startActivity(intent);
			break;
		// 10.解除绑定
		case R.id.bt_unbind_device_sn:
			MobclickAgentEx.onEvent(getContext(), "DeviceBoundPage", "接触绑定按钮");
			// 已获取到绑定设备信息
			if (mObdSetBindDeviceInfo != null) {
				LayoutUtils.showHud(MainActivity.getInstance(), "正在解绑");
				CarSet.getInstance().UnbindDeviceSn(mObdSetBindDeviceInfo.sn);
			} else {
				StringUtil.toastStringShort("解除失败!");
			}
			break;
		}
	}

	// 9.页面恢复时再次获取绑定设备信息
	@Override
	public void onResume() {
		// Each resume sends a new request, and each successful reply fills the fields again
		// through setData.
		super.onResume();
		// 10.调用接口
		CarSet.getInstance().GetBindDeviceInfo();
	}

	private void goWhere() {

		// On first activation, all pages are closed and MainPage is opened. The flag is then
		// cleared, so later back presses take the other branch.
		if (UserCenterController.getInstance().isFirstActive()) {
			PageManager.getInstance().finishAll();
			PageManager.getInstance().goPage(MainPage.class);
			UserCenterController.getInstance().setIsFirstActive(false);
		} else {
			// Coming from the bind page goes back to MainPage, and coming from MyCarPage goes back
			// one step. Any other whereCome, null included, does nothing, so the back key is
			// consumed with no navigation.
			if (BindingDevicePage.class.getName().equals(whereCome)) {
				PageManager.getInstance().goBack(MainPage.class);
			} else if (MyCarPage.class.getName().equals(whereCome)) {
				PageManager.getInstance().goBack();
			}
		}
	}

}
