/*
 * Application object that, in onCreate, stores itself, a main-looper Handler and a new Session,
 * then initializes Global and the SDK Manager.
 */
package com.ellaza.obd.net.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.obd.Manager;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.obd.controller.UserCenterController;

/**
 * 应用入口：保存应用实例、会话和主线程Handler
 */
public class OBDApplication extends Application {

	private static OBDApplication instance;
	private static Handler handler;

	private Session session;

	public static OBDApplication getInstance() {
		return instance;
	}

	/**
	 * Handler of the main looper.
	 */
	public static Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Both static getters return null until onCreate has run.
		handler = new Handler(Looper.getMainLooper());
		session = new Session();
		Global.setAppContext(this);
		Manager.onApplicationonCreate(this);
	}

	public Session getSession() {
		return session;
	}

	/**
	 * 退出登录时清除会话和缓存的头像
	 */
	public void onLogout() {
		session.clear();
		UserCenterController.getInstance().setBitmapHead(null);
	}
}
