// Stand-in for the Umeng social SDK's utilities: the share analytic goes to the log only, nothing is sent.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.media.UMediaObject;

public class SocializeUtils {

	public static void sendAnalytic(Context context, String descriptor, String content, UMediaObject media, String platform) {
		android.util.Log.d("SocializeUtils", "analytic " + descriptor + " " + platform + ": " + content);
	}
}
