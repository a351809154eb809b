/*
 * Runs the forgot-password screen. The button sends the entered phone number to the UserCenter
 * singleton, and the reply comes back as an event on the SDK listener added in setListener. On
 * success, pages are closed through PageManager.finishAll and the login page is opened. On
 * failure, the error text from the UserCenterError is shown. Clicking the phone field only logs an
 * analytics count.
 */
package com.ellaza.obd.net.android.obd.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.umeng.social.MobclickAgentEx;

public class RetrievePasswordPage extends AppPage implements View.OnClickListener {
	private TitleBar titleBar;

	@ViewInject(R.id.register_phone)
	private EditText register_phone;

	@ViewInject(R.id.bt_retrieve_password)
	private Button bt_retrieve_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_retrieve_password);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_retrieve_password);
		titleBar.setText(R.string.title_retrieve_password, TitleBar.TitleArea.MID);
	}

	@Override
	public void setListener() {
		bt_retrieve_password.setOnClickListener(this);
		register_phone.setOnClickListener(this);
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int resultType, Object o) {
				super.onEvent(resultType, o);
				switch (resultType) {
				case Manager.Event.retrievePasswordSucc: // 找回密码成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "retrievePasswordSucc -->> ");
					}
					StringUtil.toastStringShort("操作成功,请重新登录!");
					// Pages are closed with finishAll first and LoginPage is opened afterwards, as
					// the toast asks the user to log in again.
					PageManager.getInstance().finishAll();
					PageManager.getInstance().goPage(LoginPage.class);
					break;
				case Manager.Event.retrievePasswordFailed: // 找回密码失败
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "retrievePasswordFailed -->> --o-->" + o);
					}
					// The failure payload is cast to UserCenterError. A payload of any other type
					// would throw ClassCastException here.
					UserCenterError mUserCenterError = (UserCenterError) o;
					StringUtil.toastStringShort(mUserCenterError.additionalMessage);
					break;

				default:
					break;
				}
			}

		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_phone:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "忘记密码页面手机号输入框点击数");
			break;
		case R.id.bt_retrieve_password:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "忘记密码页面找回密码按钮");
			retrievePassword();
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: retrievePassword
	 * @Description: 找回密码
	 */
	private void retrievePassword() {
		String telNum = register_phone.getText().toString();
		// Only emptiness is checked here; there is no isMobileNum format check as on the register
		// page. Any non-empty text is passed to retrievePassword, and the result arrives through
		// the SDK listener rather than as a return value.
		if (TextUtils.isEmpty(telNum)) {
			StringUtil.toastStringShort(R.string.login_phone_is_null);
		}else{
			UserCenter.getInstance().retrievePassword(telNum);
		} 
	}
}
