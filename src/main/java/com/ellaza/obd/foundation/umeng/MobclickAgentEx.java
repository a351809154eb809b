package com.ellaza.obd.foundation.umeng;

import android.content.Context;

/**
 * 统计, through com.umeng.social.MobclickAgentEx.
 */
public class MobclickAgentEx {

	public static void onEvent(Context context, String eventId, String label) {
		com.umeng.social.MobclickAgentEx.onEvent(context, eventId, label);
	}
}
