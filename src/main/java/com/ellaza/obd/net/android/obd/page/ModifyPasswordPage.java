/*
 * Lets a signed-in user change their password. onClick validates the three fields locally and
 * hands them to UserCenter, and the outcome comes back later as an SDK event. The listener built
 * in setListener toasts the result and, on success, clears all pages and opens the login page.
 * setListener needs the injected views already bound, since it attaches the click handler to
 * bt_submit.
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

/**
 * 用户修改密码
 * 
 */
public class ModifyPasswordPage extends AppPage implements View.OnClickListener {

	/**
	 * Read the old password from this field even though its id says phone.
	 */
	@ViewInject(R.id.et_old_phone)
	private EditText et_old_password;

	@ViewInject(R.id.et_new_password)
	private EditText et_new_password;

	@ViewInject(R.id.et_confirm_password)
	private EditText et_confirm_password;

	@ViewInject(R.id.bt_submit)
	private Button bt_submit;

	private TitleBar titleBar;

	/**
	 * Holds the error from the latest failure event; only its additionalMessage is used.
	 */
	private UserCenterError mUserCenterError;

	/**
	 * Only sets the layout; view setup, listeners and data come later in initView, setListener and
	 * initData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_user_retrieve_password);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_updata_password);
		titleBar.setText(R.string.title_updata_password, TitleBar.TitleArea.MID);
	}

	@Override
	public void setListener() {
		// Event 13 is a successful password change and event 14 a failed one. Every other event is
		// ignored.
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int event, Object data) {
				// Base handling runs first, before this page reacts to the event.
				super.onEvent(event, data);
				switch (event) {
				// 修改密码成功
				case Manager.Event.modifyPasswordSucc:
					// The debug line is written only when the TEMP tag is loggable at this level;
					// the toast and navigation run regardless.
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "modifyPasswordSucc -->> --data-->" + data);
					}
					StringUtil.toastStringShort("修改密码成功,请重新登录!");
					// Clear every open page before opening the login page, so login is the only
					// page left and the user has to sign in again with the new password.
					PageManager.getInstance().finishAll();
					PageManager.getInstance().goPage(LoginPage.class);
					break;
				// 修改密码失败
				case Manager.Event.modifyPasswordFailed:
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "modifyPasswordFailed -->> --data-->" + data);
					}
					// For event 14 the data must be a UserCenterError. Any other type throws a
					// ClassCastException here.
					mUserCenterError = (UserCenterError) data;
					// Only the error's additionalMessage reaches the user.
					StringUtil.toastStringShort(mUserCenterError.additionalMessage);
					break;
				default:
					break;
				}
			}
		};

		// The listener is registered before the submit button gets its click handler, so the
		// result of any submit can be received.
		SDKManager.getInstance().addSdkListener(sdkListener);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled; any other view that reaches this listener does
		// nothing.
		switch (v.getId()) {
		case R.id.bt_submit:
			// Text is taken exactly as typed, without trimming.
			String oldPassword = et_old_password.getText().toString();
			String newPassword = et_new_password.getText().toString();
			String confirmPassword = et_confirm_password.getText().toString();
			// The checks run in order and stop at the first failure, so only one toast shows. Only
			// an empty field fails; spaces count as input.
			if (TextUtils.isEmpty(oldPassword)) {
				StringUtil.toastStringShort("请输入旧密码");
				break;
			}
			if (TextUtils.isEmpty(newPassword)) {
				StringUtil.toastStringShort("请输入新密码");
				break;
			}
			if (TextUtils.isEmpty(confirmPassword)) {
				StringUtil.toastStringShort("请输入确认密码");
				break;
			}
			// The confirmation must match the new password exactly, with case counted and nothing
			// trimmed.
			if (!confirmPassword.equals(newPassword)) {
				StringUtil.toastStringShort("两个密码不一致");
				break;
			}
			// The confirmation is passed along too, although it already equals newPassword here.
			// Nothing is shown until the SDK event arrives.
			UserCenter.getInstance().modifyPassword(oldPassword, newPassword, confirmPassword);
			break;
		default:
			break;
		}
	}
}
