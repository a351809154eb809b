package com.ellaza.obd.net.android.obd.ixintui;

import android.content.Context;

/**
 * 处理爱信推消息
 */
interface AixintuiCallBack {
	/**
	 * 收到消息时会进调用
	 */
	public void onAppearMsg(Context context, String msgTitle, String msgText);

	/**
	 * 点击某条消息时调用
	 */
	public void onNotificationClick(Context context, String msgTitle);

	/**
	 * 电话回(未)调查
	 */
	public void onAsyResult(Context context, String phone);
}
