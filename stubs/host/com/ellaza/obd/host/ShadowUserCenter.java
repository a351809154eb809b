/*
 * Stands in for the native part of com.ellaza.obd.UserCenter: the vendor's sign-in service as a
 * plain account store (register, activation code "SMS" written to the log, activate, login with
 * password check, saved session, password retrieve/modify, profile and photo).
 */
package com.ellaza.obd.host;

import android.util.Base64;
import android.util.Log;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.UserIdAndType;
import com.ellaza.obd.UserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(className = "com.ellaza.obd.UserCenter", isInAndroidSdk = false)
public class ShadowUserCenter {

	private static int fail(int event, int code, String msg) {
		return SdkStore.post(event, new UserCenterError(code, msg, null));
	}

	@Implementation
	protected static int nativeRegister(String account, String pwd) {
		SdkStore.User u = SdkStore.cloud.accounts.get(account);
		if (u != null && u.activated) {
			return fail(Manager.Event.registerFailed, 1409, "该手机号已注册");
		}
		if (u == null) {
			u = new SdkStore.User();
			u.account = account;
			u.userId = String.valueOf(SdkStore.cloud.nextUserId++);
			SdkStore.cloud.accounts.put(account, u);
		}
		u.pwd = pwd;
		SdkStore.save();
		return SdkStore.post(Manager.Event.registerSucc, u.userId);
	}

	/** The callers pass the userId; an account is found either way. */
	@Implementation
	protected static int nativeRequireActivateCode(String account, int activateCodeMethod) {
		SdkStore.User u = SdkStore.find(account);
		if (u == null) {
			return fail(Manager.Event.getActivateCodeFailed, 1001, "账号不存在");
		}
		if (u.activated) {
			return fail(Manager.Event.getActivateCodeFailed, 1006, "账号已激活");
		}
		u.code = SdkStore.newCode();
		SdkStore.save();
		Log.i(SdkStore.TAG, "SMS to " + u.account + ": 您的激活码是" + u.code);
		return SdkStore.post(Manager.Event.getActivateCodeSucc, null);
	}

	/** The callers pass (account, userId, code). */
	@Implementation
	protected static int nativeActivate(String account, String activateCode, String pwd) {
		SdkStore.User u = SdkStore.find(account);
		if (u == null) {
			u = SdkStore.find(activateCode);
		}
		if (u == null) {
			return fail(Manager.Event.activateFailed, 1001, "账号不存在");
		}
		if (u.code == null || !u.code.equals(pwd)) {
			return fail(Manager.Event.activateFailed, 1001, "验证码错误");
		}
		u.activated = true;
		u.code = null;
		SdkStore.save();
		return SdkStore.post(Manager.Event.activateSucc, u.userId);
	}

	@Implementation
	protected static int nativeLogin(String account, String pwd) {
		SdkStore.User u = SdkStore.cloud.accounts.get(account);
		if (u == null) {
			return fail(Manager.Event.loginFailed, 1001, "账号不存在");
		}
		if (!u.pwd.equals(pwd)) {
			return fail(Manager.Event.loginFailed, 1002, "密码错误");
		}
		if (!u.activated) {
			return SdkStore.post(Manager.Event.loginFailed, new UserCenterError(20, "账号未激活", u.userId));
		}
		SdkStore.cloud.userId = u.userId;
		SdkStore.cloud.token = UUID.randomUUID().toString().replace("-", "");
		SdkStore.save();
		// No car yet: no vehicle file, or MainPage would save its oil price as one.
		return SdkStore.post(Manager.Event.loginSucc, SdkStore.copy(u.vehicle));
	}

	@Implementation
	protected static boolean nativeLogout() {
		SdkStore.cloud.userId = "";
		SdkStore.cloud.token = "";
		SdkStore.save();
		SdkStore.post(Manager.Event.logoutSucc, null);
		return true;
	}

	/** True when a session with a token was saved, also after a restart. */
	@Implementation
	protected static boolean nativeLoginAutomatically() {
		return SdkStore.user() != null && !SdkStore.cloud.token.isEmpty();
	}

	/** Sends a new password by "SMS" (the log). */
	@Implementation
	protected static int nativeRetrievePassword(String account) {
		SdkStore.User u = SdkStore.cloud.accounts.get(account);
		if (u == null || !u.activated) {
			return fail(Manager.Event.retrievePasswordFailed, 1001, "账号不存在");
		}
		u.pwd = SdkStore.newCode();
		SdkStore.save();
		Log.i(SdkStore.TAG, "SMS to " + u.account + ": 您的新密码是" + u.pwd);
		return SdkStore.post(Manager.Event.retrievePasswordSucc, null);
	}

	/** The callers pass (old password, new password, confirmation); the account is the logged-in one, logged out on success. */
	@Implementation
	protected static int nativeModifyPassword(String account, String oldPwd, String newPwd) {
		SdkStore.User u = SdkStore.user();
		if (u == null) {
			return fail(Manager.Event.modifyPasswordFailed, 1401, "登录已失效，请重新登录");
		}
		if (!u.pwd.equals(account)) {
			return fail(Manager.Event.modifyPasswordFailed, 1002, "原密码错误");
		}
		if (!oldPwd.equals(newPwd)) {
			return fail(Manager.Event.modifyPasswordFailed, 1003, "两次输入的新密码不一致");
		}
		u.pwd = oldPwd;
		// the session ends with the old password: the user signs in again
		SdkStore.cloud.userId = "";
		SdkStore.cloud.token = "";
		SdkStore.save();
		return SdkStore.post(Manager.Event.modifyPasswordSucc, null);
	}

	@Implementation
	protected static int nativeSetPhoto(byte[] photo) {
		SdkStore.User u = SdkStore.user();
		if (u == null) {
			return fail(Manager.Event.setPhotoFailed, 1403, "请先登录");
		}
		u.photo = Base64.encodeToString(photo, Base64.NO_WRAP);
		SdkStore.save();
		return SdkStore.post(Manager.Event.setPhotoSucc, null);
	}

	@Implementation
	protected static int nativeGetPhoto() {
		SdkStore.User u = SdkStore.user();
		if (u == null) {
			return fail(Manager.Event.getPhotoFailed, 1403, "请先登录");
		}
		if (u.photo == null) {
			return SdkStore.post(Manager.Event.getPhotoNotSet, null);
		}
		return SdkStore.post(Manager.Event.getPhotoSucc, Base64.decode(u.photo, Base64.NO_WRAP));
	}

	@Implementation
	protected static UserIdAndType nativeGetCurrentIdAndType() {
		SdkStore.User u = SdkStore.user();
		return new UserIdAndType(u == null ? "" : u.userId);
	}

	@Implementation
	protected static UserInfo nativeGetLocalInfo() {
		SdkStore.User u = SdkStore.user();
		return u == null ? null : SdkStore.copy(SdkStore.profile(u));
	}

	@Implementation
	protected static boolean nativeCancel(int requestId) {
		return SdkStore.cancel(requestId);
	}

	@Implementation
	protected static String nativeGetCurrentUserToken() {
		return SdkStore.cloud.token;
	}
}
