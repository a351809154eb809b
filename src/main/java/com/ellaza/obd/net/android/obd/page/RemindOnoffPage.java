/*
 * Shows the car's push-reminder switches and the low-voltage alarm threshold, kept in step with
 * the CarSet service. initData asks for the current settings, and the getPushRemindInfoSucc event
 * stores them in mObdSetRemindInfo and copies them into the seven toggles and the seek bar. Each
 * toggle click or end of a bar drag edits that stored object and sends it whole through
 * SetPushRemindInfo behind a progress HUD. Both the success and the failure reply to an upload
 * fetch the settings again, so the screen is redrawn from what the service returns. Until the
 * first fetch succeeds, no change is sent.
 */
package com.ellaza.obd.net.android.obd.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetRemindInfo;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.Utils;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.MToggleButton;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.umeng.social.MobclickAgentEx;

/**
 * 通知提醒界面
 * 
 */

public class RemindOnoffPage extends AppPage implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private TitleBar mTitleBar;

	// 控件
	@ViewInject(R.id.toggle_offline) // offlinePush
	private MToggleButton mOfflinePush;

	@ViewInject(R.id.toggle_ignition) // ignitionPush
	private MToggleButton mIgnitionPush;

	@ViewInject(R.id.toggle_low_voltage) // voltagesPush
	private MToggleButton mVoltagesPush;

	@ViewInject(R.id.toggle_shake) // shockPush
	private MToggleButton mShakePush;

	@ViewInject(R.id.toggle_shut_down) // dlwPush
	private MToggleButton toggle_shut_down;

	@ViewInject(R.id.toggle_upkeep) // maintainPush
	private MToggleButton toggle_upkeep;

	@ViewInject(R.id.toggle_gasoline) // oilvolPush
	private MToggleButton toggle_gasoline;

	@ViewInject(R.id.seekbar_remind_onoff)
	private SeekBar mSeekBar;

	@ViewInject(R.id.tv_remind_onoff_setVoltages)
	private TextView mSetVoltages;

	/**
	 * Threshold in volts last computed by onProgressChanged, from 11.0 at progress 0 up to 15.9 at
	 * the bar's max. onStopTrackingTouch sends this value.
	 */
	private double voltagesValue;

	/**
	 * Settings from the latest successful fetch, and null until then. Clicks change this same
	 * object before sending it, and each new fetch replaces it.
	 */
	private ObdSetRemindInfo mObdSetRemindInfo;

	private ObdSDKResult obdSDKResult;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.page_remind_onoff);

	}

	@Override
	public void initView() {
		mTitleBar = new TitleBar(this, R.id.title_remind_onoff);
		mTitleBar.setText("通知提醒", TitleBar.TitleArea.MID);
		// Placeholders shown until the fetch answers: every switch on, and the bar at its low end
		// to match the 11.0v label.
		mSeekBar.setProgress(0); // 默认
		mShakePush.setChecked(true);// 默认
		toggle_shut_down.setChecked(true);
		toggle_upkeep.setChecked(true);
		toggle_gasoline.setChecked(true);
		mIgnitionPush.setChecked(true);
		mVoltagesPush.setChecked(true);
		mOfflinePush.setChecked(true);
		mSetVoltages.setText("11.0v");
	}

	// 设置监听事件
	@Override
	public void setListener() {
		mOfflinePush.setOnClickListener(this); // 离线提醒
		mIgnitionPush.setOnClickListener(this);// 点火提醒
		mVoltagesPush.setOnClickListener(this);// 低电压提醒
		mShakePush.setOnClickListener(this); // 震动提醒
		toggle_shut_down.setOnClickListener(this); // 断电提醒
		toggle_upkeep.setOnClickListener(this); // 保养提醒
		toggle_gasoline.setOnClickListener(this); // 汽油量

		mSeekBar.setOnSeekBarChangeListener(this);// 电压提醒
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int event, Object data) {
				super.onEvent(event, data);
				switch (event) {
				case Manager.Event.setPushRemindInfoUploadSucc: // 设置提醒信息成功
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, "setPushRemindInfoUploadSucc");
					}
					Toast.makeText(MainActivity.getInstance(), "成功", Toast.LENGTH_SHORT).show();
					// Fetching again after an upload replaces mObdSetRemindInfo with the service's
					// copy and resets every control from it.
					CarSet.getInstance().GetPushRemindInfo();
					LayoutUtils.disHud();
					break;
				case Manager.Event.setPushRemindInfoUploadFailed: // 设置提醒信息失败
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, "setPushRemindInfoUploadFailed");
					}
					LayoutUtils.disHud();
					// When an upload fails, the local object already holds the flipped value. This
					// re-fetch overwrites it, so the switches return to the stored settings.
					CarSet.getInstance().GetPushRemindInfo();
					obdSDKResult = (ObdSDKResult) data;
					StringUtil.toastStringShort(obdSDKResult.msg);
					break;
				case Manager.Event.getPushRemindInfoSucc: // 获取提醒信息成功
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, "getPushRemindInfoSucc");
					}
					mObdSetRemindInfo = (ObdSetRemindInfo) data;
					// A switch shows on only for a value of exactly 1. Zero or any other value
					// shows it off.
					if (mObdSetRemindInfo.offlinePush == 1)// 离线提醒
					{
						mOfflinePush.setChecked(true);
					} else {
						mOfflinePush.setChecked(false);
					}
					if (mObdSetRemindInfo.ignitionPush == 1)// 点火提醒
					{
						mIgnitionPush.setChecked(true);
					} else {
						mIgnitionPush.setChecked(false);
					}
					if (mObdSetRemindInfo.shockPush == 1)// 震动提醒
					{
						mShakePush.setChecked(true);
					} else {
						mShakePush.setChecked(false);
					}
					if (mObdSetRemindInfo.voltagesPush == 1)// 电压提醒
					{
						mVoltagesPush.setChecked(true);
					} else {
						mVoltagesPush.setChecked(false);
					}
					if (mObdSetRemindInfo.dlw_push == 1)// 断电提醒
					{
						toggle_shut_down.setChecked(true);
					} else {
						toggle_shut_down.setChecked(false);
					}
					if (mObdSetRemindInfo.maintain_push == 1)// 保养提醒
					{
						toggle_upkeep.setChecked(true);
					} else {
						toggle_upkeep.setChecked(false);
					}
					if (mObdSetRemindInfo.oilvol_push == 1)// 汽油量
					{
						toggle_gasoline.setChecked(true);
					} else {
						toggle_gasoline.setChecked(false);
					}

					// 设置告警电压
					mSetVoltages.setText(mObdSetRemindInfo.setVoltages + "v");
					// Maps volts to a 0–100 progress. For 12.0 v: 12.0*10-110 = 10, times 100 is
					// 1000, divided by 49 is 20.4, cast to 20. 11.0 v gives 0 and 15.9 v gives
					// 100. setProgress calls onProgressChanged when the value changes, which
					// rewrites the label and voltagesValue from the rounded progress. With a bar
					// max of 100, progress 20 maps back to 11.98, shown as 12.0v.
					int progress = (int) (((mObdSetRemindInfo.setVoltages * 10 - 110) * 100) / 49);
					mSeekBar.setProgress(progress);
					break;
				case Manager.Event.getPushRemindInfoFailed: // 获取提醒信息失败
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, "getPushRemindInfoFailed");
					}
					// Without fetched settings nothing on this page can be sent, so after the
					// toast the page is left.
					LayoutUtils.disHud();
					obdSDKResult = (ObdSDKResult) data;
					StringUtil.toastStringShort(obdSDKResult.msg);
					PageManager.getInstance().goBack();
					break;
				default:
					break;
				}
			}

		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	/**
	 * The only fetch made when the page opens. Its answer drives the getPushRemindInfoSucc or
	 * getPushRemindInfoFailed branch above.
	 */
	@Override
	public void initData() {
		// 获取通知信息
		CarSet.getInstance().GetPushRemindInfo();
		if (Log.isLoggable(LogTag.TEMP, 1)) {
			Log.v(LogTag.TEMP, "GetPushRemindInfo");
		}

	}

	// 远程提醒通知
	@Override
	public void onClick(View v) {
		// Before event 122 there are no settings to change, so nothing is sent.
		if (mObdSetRemindInfo == null) {
			StringUtil.toastStringShort("设置失败!");
			return;
		}
		switch (v.getId()) {

		case R.id.toggle_offline: // 离线提醒
			MobclickAgentEx.onEvent(getContext(), "NotificationPage", "离线提醒开关");
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			// Flips 1 to 0 and anything else to 1. The whole object is sent, so every other switch
			// and the voltage are resent with their current values.
			mObdSetRemindInfo.offlinePush = (mObdSetRemindInfo.offlinePush == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;
		case R.id.toggle_ignition: // 点火提醒
			MobclickAgentEx.onEvent(getContext(), "NotificationPage", "点火提醒开关");
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			mObdSetRemindInfo.ignitionPush = (mObdSetRemindInfo.ignitionPush == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;
		case R.id.toggle_low_voltage: // 低电压提醒
			MobclickAgentEx.onEvent(getContext(), "NotificationPage", "低电压提醒开关");
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			mObdSetRemindInfo.voltagesPush = (mObdSetRemindInfo.voltagesPush == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;
		case R.id.toggle_shake: // 震动提醒
			MobclickAgentEx.onEvent(getContext(), "NotificationPage", "震动提醒开关");
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			mObdSetRemindInfo.shockPush = (mObdSetRemindInfo.shockPush == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;

		// These three switches log no analytics event but otherwise follow the same flip-and-send
		// steps as the four above.
		case R.id.toggle_shut_down: // 断电提醒
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			mObdSetRemindInfo.dlw_push = (mObdSetRemindInfo.dlw_push == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;
		case R.id.toggle_upkeep: // 保养提醒
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			mObdSetRemindInfo.maintain_push = (mObdSetRemindInfo.maintain_push == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;
		case R.id.toggle_gasoline: // 汽油量
			LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
			mObdSetRemindInfo.oilvol_push = (mObdSetRemindInfo.oilvol_push == 1 ? 0 : 1);
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
			break;
		default:
			break;
		}

	}

	// 滚动进度条
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 得到进度条的最大值
		int max = mSeekBar.getMax();
		// Inverse of the mapping used when settings arrive: progress is scaled to 0–4.9 and added
		// to 11.0. Example: progress 40 of max 100 gives 19.6, and (110+19.6)/10 = 12.96, shown as
		// 13.0v. It also runs for programmatic setProgress calls, because fromUser is not checked.
		double percentage = (progress * 49.0) / max;
		voltagesValue = (110 + percentage) / 10;
		String value = String.format("%.1f", voltagesValue);
		mSetVoltages.setText(value + "v");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MobclickAgentEx.onEvent(getContext(), "NotificationPage", "电压设置按钮");
		LayoutUtils.showHud(MainActivity.getInstance(), "设置中...");
		// A drag that ends sends the threshold only if settings were already fetched. Otherwise
		// the HUD that was just shown is dismissed at once, and the toast says either that the
		// network is down or that setting failed.
		if (mObdSetRemindInfo != null) {
			mObdSetRemindInfo.setVoltages = voltagesValue;
			CarSet.getInstance().SetPushRemindInfo(mObdSetRemindInfo);
		} else {
			if (!Utils.isNetworkAvailable((Activity) getContext())) {
				LayoutUtils.disHud();
				StringUtil.toastStringShort("请检查网络");
			} else {
				LayoutUtils.disHud();
				StringUtil.toastStringShort("设置失败!");
			}
		}
	}

}
