/*
 * Mutable holder for title text, a back-button flag and an optional right button.
 */
package com.ellaza.obd.net.android.framework.webview.base;

public class TitlebarSettings {
	public static class RightButton {
		public boolean visiable;
		public String text;
		public String action;
	}

	public String title;
	public boolean isShowBackButton;
	public RightButton rightButton;
}
