// Stand-in for the Umeng social SDK's share-panel configuration: keeps the platforms and custom tiles it is given.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms.clear();
		if (medias != null)
			platforms.addAll(Arrays.asList(medias));
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		if (medias != null)
			platforms.removeAll(Arrays.asList(medias));
	}

	public void addCustomPlatform(CustomPlatform platform) {
		if (platform != null)
			customPlatforms.add(platform);
	}

}
