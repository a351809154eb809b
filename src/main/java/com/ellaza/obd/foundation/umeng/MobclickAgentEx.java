package com.ellaza.obd.foundation.umeng;

import android.content.Context;

/**
 * 统计，通过com.umeng.social.MobclickAgentEx实现。
 */
public class MobclickAgentEx {

	public static void onEvent(Context context, String eventId, String label) {
		com.umeng.social.MobclickAgentEx.onEvent(context, eventId, label);
	}
}
