// Stand-in for the Umeng social SDK's share image: keeps the address only, fetches nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {

	private final String imageUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
