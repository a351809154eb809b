/*
 * Process-wide entry point for account operations: registration, activation, login and logout,
 * password handling, profile and photo upload, and token access. Each public method forwards its
 * arguments to a matching static native method and returns that result unchanged, so this class
 * keeps no state of its own. Apart from unpacking user objects into separate arguments, setPhoto
 * is the only method with Java-side work, turning a Bitmap into PNG bytes first.
 */
package com.ellaza.obd;

import android.graphics.Bitmap;

import com.ellaza.mapdal.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class UserCenter {

	private static final String TAG = "[UserCenter]";
	/**
	 * Values for requireActivateCode's activateCodeMethod argument: 0 for SMS, 1 for email.
	 */
	public class ActivateCodeMethod {
		public static final int bySms = 0;
		public static final int byEmail = 1;
	}

	/**
	 * Bit flags: onlyMyself is 1, friends is 1 << 1 = 2, and all is (1 << 1) | 1 = 3 because shift
	 * binds tighter than OR, so all is the union of the other two.
	 */
	public class Visiable {
		public static final int onlyMyself = 1;
		public static final int friends = 1 << 1;
		public static final int all = 1 << 1 | 1;
	}

	/**
	 * Holder idiom: the JVM initialises this nested class, and so the instance, only on the first
	 * getInstance call, and class initialisation is thread-safe, so no locking is needed.
	 */
	private static class SingletonHolder {

		public static final UserCenter instance = new UserCenter();
	}
	
	public static UserCenter getInstance() {
		return SingletonHolder.instance;
	}


	/**
	 * Private so getInstance is the only way to obtain an instance.
	 */
	private UserCenter() {
	}



	public int register(String account, String pwd) {
		return nativeRegister(account, pwd);
	}

	public int requireActivateCode(String account, int activateCodeMethod) {
		return nativeRequireActivateCode(account, activateCodeMethod);
	}

	public int activate(String account, String activateCode, String pwd) {
		return nativeActivate(account, activateCode, pwd);
	}
	
	public int login(String account, String pwd) {
		return nativeLogin(account, pwd);
	}

	public boolean logout() {
		return nativeLogout();
	}

	public boolean loginAutomatically() {
		return nativeLoginAutomatically();
	}

	public int retrievePassword(String account) {
		return nativeRetrievePassword(account);
	}

	public int modifyPassword(String account, String oldPwd, String newPwd) {
		return nativeModifyPassword(account, oldPwd, newPwd);
	}

	/**
	 * userInfo must not be null, since its getters are called directly; a null argument throws
	 * NullPointerException before any native call.
	 */
	public int setSimpleInfo(SimpleUserInfo userInfo) {
		return nativeSetSimpleInfo(userInfo.getAccount(), userInfo.getName(),
				userInfo.getNickName(), userInfo.getId(), userInfo.getPhone(),
				userInfo.getEmail());
	}

	/**
	 * Sends the editable profile fields plus account; photo URL, level, scores and the other
	 * read-only fields of UserInfo are not passed. Argument order must match nativeSetInfo
	 * exactly, as most parameters are Strings.
	 */
	public int setInfo(UserInfo userInfo) {
		return nativeSetInfo(userInfo.getName(), userInfo.getNickName(),
				userInfo.getAccount(), userInfo.getConstellation(),
				userInfo.getSignature(), userInfo.getJob(),
				userInfo.getCompany(), userInfo.getHobbies(),
				userInfo.getResorts(), userInfo.getPhone(),
				userInfo.getEmail(), userInfo.getCity(), userInfo.getBirth(),
				userInfo.getSex(), userInfo.getVisible());
	}

	/**
	 * A null bitmap or a failed compression both surface as IOException, so nativeSetPhoto only
	 * receives encoded bytes; the quality value 100 is ignored for lossless PNG.
	 */
	public int setPhoto(Bitmap photo) throws IOException {
		if (photo == null) {
			Logger.w(TAG, "[setPhoto] photo is null.");
			throw new IOException("photo is null.");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (!photo.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
			throw new IOException("Error on creating the PNG image");
		}

		return nativeSetPhoto(baos.toByteArray());
	}

	public int getPhoto() {
		return nativeGetPhoto();
	}

	public UserIdAndType getCurrentIdAndType() {
		return nativeGetCurrentIdAndType();
	}

	public int getInfoFromServer() {
		return nativeGetInfoFromServer();
	}

	public UserInfo getLocalInfo() {
		return nativeGetLocalInfo();
	}

	public boolean clearCurrentUserToken() {
		return nativeClearCurrentUserToken();
	}

	public boolean cancel(int requestId) {
		return nativeCancel(requestId);
	}

	public String getCurrentUserToken() {
		return nativeGetCurrentUserToken();
	}

	private static native int nativeRegister(String account, String pwd);
	
	private static native int nativeRequireActivateCode(String account, int activateCodeMethod);
	
	private static native int nativeActivate(String account, String activateCode, String pwd);
	
	private static native int nativeLogin(String account, String pwd);

	private static native boolean nativeLogout();

	private static native boolean nativeLoginAutomatically();

	private static native int nativeRetrievePassword(String account);

	private static native int nativeModifyPassword(String account,
			String oldPwd, String newPwd);

	private static native int nativeSetSimpleInfo(String account, String name,
			String nickName, String id, String phone, String email);

	private static native int nativeSetInfo(String name, String nickName,
			String account, String constellation, String signature,
			String job, String company, String hobbies, String resorts,
			String phone, String email, String city, String birth, char sex,
			int visible);

	private static native int nativeSetPhoto(byte[] photo);

	private static native int nativeGetPhoto();
	
	private static native UserIdAndType nativeGetCurrentIdAndType();

	private static native int nativeGetInfoFromServer();

	private static native UserInfo nativeGetLocalInfo();

	private static native boolean nativeClearCurrentUserToken();

	private static native boolean nativeCancel(int requestId);
	
	private static native String nativeGetCurrentUserToken();

}
