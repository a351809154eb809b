/*
 * Login screen: it validates the phone and password, asks the user center to log in, and gets the
 * result through an SDK listener registered in setListener. On success it calls
 * SwitchModel(false), opens the main page with the returned vehicle info, closes this page and
 * registers for push. On failure it shows the error, and for accounts that need activation it also
 * opens the activation page. Other entries lead to password recovery, registration or simulation
 * mode, and each tap handled in onClick is reported as an analytics event.
 */
package com.ellaza.obd.net.android.obd.page.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixintui.pushsdk.PushSdkApi;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.webview.util.Utils;
import com.ellaza.obd.net.android.obd.page.ActivatePage;
import com.ellaza.obd.net.android.obd.page.RegisterPage;
import com.ellaza.obd.net.android.obd.page.RetrievePasswordPage;
import com.ellaza.obd.net.android.util.TestUtil;
import com.umeng.social.MobclickAgentEx;

/**
 * OBD 的登录页
 * 
 */
public class LoginPage extends AppPage implements View.OnClickListener {

	/**
	 * 推送服务的应用 id
	 */
	private static final int PUSH_APP_ID = 0;

	/**
	 * Both password and phone below are filled by userLogin from the text fields; password is read
	 * only after the phone passes both checks.
	 */
	private String password;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.btn_retrieve_password)
	private TextView btn_retrieve_password;

	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	@ViewInject(R.id.tv_go_simulation)
	private TextView tv_go_simulation;

	@ViewInject(R.id.btn_login)
	private Button btnLogin;

	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_login);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		TestUtil.testLoginPage(new EditText[] { et_phone, et_password });
	}

	@Override
	public void setListener() {
		btnLogin.setOnClickListener(this);
		btn_retrieve_password.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_go_simulation.setOnClickListener(this);
		et_phone.setOnClickListener(this);
		et_password.setOnClickListener(this);
		// sdkListener is not declared here. It is registered with SDKManager at the end of this
		// method, and it is where the outcome of userLogin arrives.
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object data) {
				super.onEvent(event, data);
				switch (event) {
				case Manager.Event.loginSucc:// 登录成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "loginSucc -->> --data-->" + data);
					}
					// The success data is cast to ObdSetVehicleInfo and passed to MainPage under
					// the key ObdSetVehicleInfo.
					ObdSetVehicleInfo info = (ObdSetVehicleInfo) data;
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ObdSetVehicleInfo",
							info);
					Manager.getInstance().SwitchModel(false);
					// MainPage is opened before LoginPage is finished, and the HUD shown by
					// userLogin is dismissed after that.
					PageManager.ManagerHolder.pageManager.goPage(MainPage.class, mBundle);
					PageManager.ManagerHolder.pageManager.finishPage(LoginPage.class);
					
					LayoutUtils.disHud();
					
					/**
					 * 注册推送服务
					 */
					final Context mContext = Global.getAppContext();
					// The version is turned into a string by concatenation; both the channel and
					// the version are read through the app context.
					PushSdkApi.register(mContext, PUSH_APP_ID, Utils.getChannel(mContext), "" + Utils.getVersion(mContext));
					
					SDKManager.getInstance().setFlagToken(false);
					
					break;
				case Manager.Event.loginFailed:// 登录失败
					// Failure also ends the HUD shown by userLogin.
					LayoutUtils.disHud();
					UserCenterError mUserCenterError = (UserCenterError) data;
					// 账号需要激活
					if (20 == mUserCenterError.errorCode) {
						// The activation page gets the typed account and password plus the user
						// id. The error's additionalData must hold that id as a String, or the
						// cast throws.
						Bundle b = new Bundle();
						
						LogUtil.d("TEMP","et_phone::" + et_phone.getText().toString());
						
						b.putString("account", et_phone.getText().toString());
						b.putString("password", et_password.getText().toString());
						b.putString("userId", (String) mUserCenterError.additionalData);
						PageManager.getInstance().goPage(ActivatePage.class, b);
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.d(LogTag.TEMP, "data -->> " + data);
						}
					}
					// The error message is shown in both cases, after the activation page has been
					// opened.
					StringUtil.toastStringShort(mUserCenterError.additionalMessage);
					break;
				default:
					break;
				}

			}
		};

		// Tapping the page background closes the soft keyboard.
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutUtils.closeInput();
			}
		});

		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Field taps only record analytics events and do not change input handling.
		case R.id.et_phone:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "登录页面手机号输入框点击数");
			break;
		case R.id.et_password:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "登录页面密码输入框点击数");
			break;
		case R.id.btn_retrieve_password:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "登录页面忘记密码入口");
			PageManager.ManagerHolder.pageManager.goPage(RetrievePasswordPage.class);
			break;
		case R.id.btn_login:
			// 登录
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "登录页面登录按钮");
			userLogin();
			break;
		case R.id.tv_register:// 注册
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "登录页面注册入口");
			PageManager.ManagerHolder.pageManager.goPage(RegisterPage.class);
			break;
		case R.id.tv_go_simulation:// 模拟体验
			// Opens MainPage without the vehicle info bundle, then calls SwitchModel(true).
			PageManager.ManagerHolder.pageManager.goPage(MainPage.class);
			Manager.getInstance().SwitchModel(true);
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "登录页模拟体验");
			break;
		}
	}

	/**
	 * 登录
	 */
	private void userLogin() {
		// Checks run in order: phone empty, phone format, password empty. The first failure shows
		// a toast and returns before the HUD is shown or any request is sent, so a bad phone never
		// reaches the password check.
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			StringUtil.toastStringShort(R.string.login_phone_is_null);
			return;
		}

		if (!StringUtil.isMobileNum(phone)) {
			StringUtil.toastStringShort(R.string.login_phone_invalid);
			return;
		}

		password = et_password.getText().toString();
		if (TextUtils.isEmpty(password)) {
			StringUtil.toastStringShort(R.string.login_password_is_null);
			return;
		}

		// The HUD is attached to MainActivity's instance and stays until a loginSucc or
		// loginFailed event hides it.
		LayoutUtils.showHud(MainActivity.getInstance(), "正在登录");
		UserCenter.getInstance().login(phone, password);
		if (Log.isLoggable(LogTag.TEMP, 2)) {
			// Only the phone is logged, not the password.
			Log.d(LogTag.TEMP, "login -->> " + "--phone-->" + phone);
		}
	}
}
