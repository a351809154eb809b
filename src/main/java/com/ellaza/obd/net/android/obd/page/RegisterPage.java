/*
 * Runs the sign-up screen for a phone number and password. A button click checks the two fields
 * and passes them to the UserCenter singleton. The answer comes back later as an event on the SDK
 * listener added in setListener. A success event opens ActivatePage with the new user id and the
 * entered credentials, and a failure event only shows the error text. Clicks on the two input
 * fields only record analytics counts.
 */
package com.ellaza.obd.net.android.obd.page;

import android.content.Context;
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
import com.umeng.social.MobclickAgentEx;

public class RegisterPage extends AppPage implements View.OnClickListener {
	private TitleBar titleBar;
	private Context mContext;
	@ViewInject(R.id.register_phone)
	private EditText register_phone;
	@ViewInject(R.id.register_password)
	private EditText register_password;
	@ViewInject(R.id.bt_register_activate)
	private Button bt_register_activate;
	/**
	 * Assigned in initView but not used by userRegister, which calls UserCenter.getInstance()
	 * directly.
	 */
	private UserCenter mUserCenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_register);
		mContext =getContext();
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_register);
		titleBar.setText(R.string.title_register, TitleBar.TitleArea.MID);
		mUserCenter = UserCenter.getInstance();
	}

	@Override
	public void setListener() {
		bt_register_activate.setOnClickListener(this);
		register_phone.setOnClickListener(this);
		register_password.setOnClickListener(this);
		// The listener is built here and handed to SDKManager at the end of this method, so
		// register results reach this page only after setListener has run.
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int event, Object obj) {
				super.onEvent(event, obj);
				switch (event) {
				case Manager.Event.registerSucc: // 注册成功
					StringUtil.toastStringShort(R.string.register_succ);
					if (Log.isLoggable(LogTag.TEMP , 2)) {
					Log.d(LogTag.TEMP, "userId -->> " + obj);
					}
					 
					// obj is taken as the new user's id string. Account and password are read from
					// the fields when this event arrives, and all three go into the bundle under
					// the keys userId, account and password for ActivatePage.
					Bundle mBundle = new Bundle();
					mBundle.putString("userId", (String) obj);
					mBundle.putString("account", register_phone.getText().toString());
					mBundle.putString("password", register_password.getText().toString());
					PageManager.ManagerHolder.pageManager.goPage(ActivatePage.class, mBundle);
					break;
				case Manager.Event.registerFailed: // 注册失败
					if (Log.isLoggable(LogTag.TEMP , 2)) {
					Log.d(LogTag.TEMP, "registerFailed -->> --data-->" + obj);
					}
					// On failure obj is cast to UserCenterError, and its additionalMessage is the
					// only text shown. A payload of any other type would throw ClassCastException
					// here.
					UserCenterError mUserCenterError = (UserCenterError) obj;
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

	
	/**
	 * @Title: userRegister
	 * @Description: 用户注册
	 * 
	 */
	private void userRegister() {
		 
		final String account = register_phone.getText().toString();
		String password = register_password.getText().toString();
 
		// Checks run in order and stop at the first failure, each with its own toast: empty phone,
		// then a phone that StringUtil.isMobileNum rejects, then empty password. Only when all
		// three pass is register called. Nothing is shown here on success, because the outcome
		// arrives through the SDK listener.
		if (TextUtils.isEmpty(account)) {
			StringUtil.toastStringShort(R.string.login_phone_is_null);
		} else if (!StringUtil.isMobileNum(account)) {
			StringUtil.toastStringShort(R.string.login_phone_invalid);
		} else if (TextUtils.isEmpty(password)) {
			StringUtil.toastStringShort(R.string.login_password_is_null);
		} else {
			UserCenter.getInstance().register(account, password);
		}
 
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_phone:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "注册页面手机号输入框点击数");
			break;
		case R.id.register_password:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "注册页面密码输入框点击数");
			break;
		// Only this button starts registration. The two field cases above just log a click count
		// and change nothing.
		case R.id.bt_register_activate:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "注册页面注册按钮");
			userRegister();
			break;
		default:
			break;
		}
	}

}
