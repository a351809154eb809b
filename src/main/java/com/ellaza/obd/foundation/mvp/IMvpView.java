/*
 * View contract exposing an Android Context and two alert overloads, by resource id or message
 * text.
 */
package com.ellaza.obd.foundation.mvp;

import android.content.Context;

public interface IMvpView {
	/**
	 * 获取Conext
	 * @return
	 */
	Context getContext();
	
	/**
	 * 警告提示
	 */
	void alert(int messageResId);
	/**
	 * 警告提示
	 */
	void alert(String message);
}
