// Stand-in for the Umeng social SDK's share platforms (only those the app lists).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
