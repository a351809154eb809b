// Stand-in for the Umeng social SDK's custom share-panel tile.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

	public final String keyword;
	public final String showWord;
	public final int icon;
	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord, int icon) {
		this.keyword = keyword;
		this.showWord = showWord;
		this.icon = icon;
	}
}
