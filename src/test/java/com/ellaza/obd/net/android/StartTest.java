/*
 * Checks that the app, started with no saved account, reaches LoginPage and shows the phone,
 * password, login and register views.
 */
package com.ellaza.obd.net.android;

import android.view.View;

import com.ellaza.obd.net.android.obd.page.common.LoginPage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

	@Test
	public void splashGoesOnToLoginWithoutSavedAccount() {
		page(LoginPage.class);
		for (int id : new int[] { R.id.et_phone, R.id.et_password, R.id.btn_login, R.id.tv_register }) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
		}
	}
}
