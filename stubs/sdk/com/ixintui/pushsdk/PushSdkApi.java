// Stand-in for the ixintui push SDK: registration is written to the log only; no push service, no token.
package com.ixintui.pushsdk;

import android.content.Context;

public class PushSdkApi {

	public static void register(Context context, int appId, String channel, String version) {
		android.util.Log.d("PushSdkApi", "register appId=" + appId + " channel=" + channel + " version=" + version);
	}
}
