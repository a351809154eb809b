package com.ellaza.obd.net.android.util;

import android.widget.EditText;

/**
 * 测试辅助
 */
public class TestUtil {

	/**
	 * Hook for prefilling the login fields while testing; a release build leaves them empty.
	 */
	public static void testLoginPage(EditText[] editTexts) {
	}
}
