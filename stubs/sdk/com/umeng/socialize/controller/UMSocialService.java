// Stand-in for the Umeng social SDK's share service: keeps the media and listener it is given; openShare shows no
// panel and sends nothing, it only counts.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();
	private SocializeListeners.SnsPostListener listener;
	private int openShareCount;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** One media per kind: a new one replaces the earlier one of its class. */
	public void setShareMedia(UMediaObject media) {
		if (media == null)
			return;
		for (int i = shareMedia.size() - 1; i >= 0; i--)
			if (shareMedia.get(i).getClass() == media.getClass())
				shareMedia.remove(i);
		shareMedia.add(media);
	}

	public List<UMediaObject> getShareMedia() {
		return shareMedia;
	}

	/**
	 * Ignores activity and forceShowPanel, which the real service uses.
	 */
	public void openShare(Activity activity, boolean forceShowPanel) {
		openShareCount++;
	}

	public int getOpenShareCount() {
		return openShareCount;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		this.listener = listener;
	}

	public SocializeListeners.SnsPostListener getListener() {
		return listener;
	}
}
