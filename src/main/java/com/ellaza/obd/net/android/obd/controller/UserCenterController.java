/*
 * Holds user-centre state in one lazily created shared instance: the user's head bitmap and a
 * first-activation flag. Both are stored and returned exactly as given. Nothing is loaded or saved
 * here, so the values last only while this instance lives.
 */
package com.ellaza.obd.net.android.obd.controller;

import android.graphics.Bitmap;

/**
 * 用户控制
 * 
 */
public class UserCenterController {
	private static UserCenterController instance = null;
	
	private Bitmap bitmapHead;
	/**
	 * False until setIsFirstActive(true) is called.
	 */
	private boolean isFirstActive;

	private UserCenterController() {

	}

	/**
	 * 获取实例
	 * @return
	 */
	public static UserCenterController getInstance(){
		if (instance == null) {
			instance = new UserCenterController();
		}
		return instance;
	}

	/**
	 * 获取头像
	 * @return
	 */
	public Bitmap getBitmapHead() {
		return bitmapHead;
	}

	/**
	 * 设置头像
	 * @param bitmapHead
	 */
	public void setBitmapHead(Bitmap bitmapHead) {
		this.bitmapHead = bitmapHead;
	}

	/**
	 * 是否第一次激活
	 * @return
	 */
	public boolean isFirstActive() {
		return isFirstActive;
	}

	/**
	 * 设置是否第一次激活
	 * @param isFirstActive
	 */
	public void setIsFirstActive(boolean isFirstActive) {
		this.isFirstActive = isFirstActive;
	}

}
