/*
 * Runs account activation. Page data supplies userId, account and password, and initData at once
 * requests an activation code and starts a 60-second countdown that locks the resend button. The
 * user types the code and taps activate, which shows a progress HUD and calls UserCenter.activate.
 * Results arrive as events on the SDK listener registered in setListener. A failed code request
 * cancels the countdown and re-enables resend, while a successful activation logs in with the
 * stored account and password. The login result then opens AddCarInfoPage with the vehicle info,
 * or returns to LoginPage.
 */
package com.ellaza.obd.net.android.obd.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.foundation.log.LogUtil;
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
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.UserCenterController;
import com.ellaza.obd.net.android.obd.page.carinfo.AddCarInfoPage;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.umeng.social.MobclickAgentEx;

/**
 * 此类描述的是:激活界面
 *
 */
public class ActivatePage extends AppPage implements View.OnClickListener {
	@ViewInject(R.id.bt_activate)
	private Button bt_activate;
	@ViewInject(R.id.bt_send_code)
	private Button bt_send_code;
	@ViewInject(R.id.register_code)
	private EditText register_code;
	/**
	 * account and password are kept from page data so login can run without user input once
	 * activation succeeds.
	 */
	private String account;
	private String password;
	private TitleBar titleBar;
	/**
	 * The running resend countdown, or null once it finishes or a code request fails.
	 */
	private CodeCountDown countDown;
	private String userId;
	private Context mContext;
	/**
	 * Last error received from an activation or login failure event.
	 */
	private UserCenterError mUserCenterError;// 异常信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_activate);
		mContext = getContext();
		
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_activate);
		titleBar.setText(R.string.title_activate, TitleBar.TitleArea.MID);
	}

	
	@Override
	public void setListener() {
		bt_send_code.setOnClickListener(this);
		bt_activate.setOnClickListener(this);
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int type, Object data) {
				super.onEvent(type, data);
				switch (type) {
				case Manager.Event.getActivateCodeSucc:// 发送验证码成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " getActivateCodeSucc-->> ");
					}
					StringUtil.toastStringShort("获取验证码成功");
					break;
				case Manager.Event.getActivateCodeFailed:// 发送验证码失败
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " getActivateCodeFailed-->> --data-->" + data);
					}
					
					// The countdown is stopped only when the payload is a UserCenterError;
					// otherwise the button stays locked until the timer finishes.
					if(data instanceof UserCenterError){
						UserCenterError error= (UserCenterError) data;
						StringUtil.toastStringShort(error.additionalMessage);
						if(countDown!=null){
							countDown.cancel();
							countDown=null;
						}
						bt_send_code.setTextColor(Color.WHITE);
						bt_send_code.setText(R.string.login_fetch_auth_code_resendsms);
						bt_send_code.setClickable(true);
						bt_send_code.setBackgroundResource(R.drawable.btn_green);
						
					}
					
				
					break;
				case Manager.Event.activateSucc:// 激活成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " activateSucc-->> --data-->" + data);
					}
					// Closes the HUD opened by the activate tap, sets the first-active flag in
					// UserCenterController, then starts login with the saved credentials. Its
					// result returns to this same listener as loginSucc or loginFailed.
					LayoutUtils.disHud();
					StringUtil.toastStringShort(R.string.activate_succ);
					UserCenterController.getInstance().setIsFirstActive(true);
					UserCenter.getInstance().login(account, password);
					break;
				case Manager.Event.activateFailed:// 激活失败
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " activateFailed-->> --data-->" + data);
					}
					LayoutUtils.disHud();
					// The payload is cast without a type check, so this branch depends on the
					// event carrying a UserCenterError.
					mUserCenterError = (UserCenterError) data;
					StringUtil.toastStringShort(mUserCenterError.additionalMessage);
					break;
				case Manager.Event.loginSucc:// 登陆成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "loginSucc -->> --data-->" + data);
					}
					Bundle mBundle = new Bundle();
					// The loginSucc payload is cast to ObdSetVehicleInfo and passed to the next
					// page under the "ObdSetVehicleInfo" key.
					ObdSetVehicleInfo info = (ObdSetVehicleInfo) data;
					mBundle.putSerializable("ObdSetVehicleInfo", info);
					PageManager.ManagerHolder.pageManager.goPage(AddCarInfoPage.class, mBundle);
					
					break;
				case Manager.Event.loginFailed:// 登陆失败
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, "loginFailed -->> --data-->" + data);
					}
					mUserCenterError = (UserCenterError) data;
					StringUtil.toastStringShort(mUserCenterError.additionalMessage);
					PageManager.ManagerHolder.pageManager.goPage(LoginPage.class);
					break;
				}
			}

		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}
	
	@Override
	public void initData() {
		// Without page data, userId, account and password stay null, and the null userId is still
		// passed to requireActivateCode below.
		if (getData() != null) {
			userId = getData().getString("userId");
			account = getData().getString("account");
			password = getData().getString("password");
			LogUtil.d("TEMP", "userId:"+userId+"::accout:"+account);
		}

		// A code is requested as soon as the page loads, so the user need not press send first;
		// the second argument is 0 here and on resend.
		UserCenter.getInstance().requireActivateCode(userId, 0);
		//开始计时
		countDown = new CodeCountDown(60000, 1000);
        countDown.start();
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_code:
			MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "注册页面发送验证码点击数");
			if (Log.isLoggable(LogTag.TEMP, 2)) {
				Log.d(LogTag.TEMP, "userId -->> " + userId);
				Log.d(LogTag.TEMP, "userId -->> " + UserCenter.getInstance().getCurrentIdAndType().userId);
			}

			UserCenter.getInstance().requireActivateCode(userId, 0);
			//开始计时
    		countDown = new CodeCountDown(60000, 1000);
            countDown.start();
			break;
		case R.id.bt_activate:
			String code = register_code.getText().toString();
			// An empty code is rejected before the HUD appears, so no activation request is made.
			if (TextUtils.isEmpty(code)) {
				StringUtil.toastStringShort(R.string.userregiste_code);
				return;
			}
			LogUtil.d("TEMP", "激活码::"+code);
			LayoutUtils.showHud(MainActivity.getInstance(), "正在激活");
			UserCenter.getInstance().activate(account,userId, code);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so its callbacks no longer update the button after the page is
		// destroyed.
		if (countDown != null) {
			countDown.cancel();
		}
	}

	/*
    * 定义一个倒计时的内部类
    */
   class CodeCountDown extends CountDownTimer {     
       public CodeCountDown(long millisInFuture, long countDownInterval) {     
           super(millisInFuture, countDownInterval);     
       }     
       @Override     
       public void onFinish() {  
    	   bt_send_code.setTextColor(Color.WHITE);
    	   bt_send_code.setText(R.string.login_fetch_auth_code_resendsms);
    	   bt_send_code.setClickable(true);
    	   bt_send_code.setBackgroundResource(R.drawable.btn_green);
			countDown=null;
       }     
       @Override     
      public void onTick(long millisUntilFinished){     
            bt_send_code.setTextColor(0xffbdc3cb);
            String timeFormat = mContext.getResources().getString(R.string.login_fetch_auth_code_timeleft);
            // Whole seconds left come from integer division (for example, 42700 ms gives 42) and
            // are formatted into the time-left string.
            String timeLeft = String.format(timeFormat, millisUntilFinished / 1000);
    	   bt_send_code.setText(timeLeft);
    	   bt_send_code.setClickable(false);
		bt_send_code.setBackgroundResource(R.color.theme_gray);
       }     
   }

}
