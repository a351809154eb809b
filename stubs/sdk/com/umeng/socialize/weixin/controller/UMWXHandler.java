// Stand-in for the Umeng social SDK's WeChat platform handler: keeps its settings; talks to no WeChat.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private final String appId;
	private boolean toCircle, added;

	/**
	 * Ignores context and appSecret, unlike the real handler.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		added = true;
	}

	public boolean isAdded() {
		return added;
	}

}
