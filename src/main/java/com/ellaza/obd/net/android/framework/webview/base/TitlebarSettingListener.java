/*
 * Receives the complete TitlebarSettings whenever the title bar configuration changes.
 */
package com.ellaza.obd.net.android.framework.webview.base;

public interface TitlebarSettingListener {
	public void onTitlebarSettingsChange(TitlebarSettings settings);
}
