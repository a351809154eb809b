/*
 * Opens the SIM card renewal screen: on a fresh start it creates a SIMCardRenewPage, passes it a
 * copy of the launching intent's extras as arguments, and shows it through the title-bar base
 * activity.
 */
package com.ellaza.obd.net.android.obd.page.SIMCardRenew;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * SIM卡续费页面
 */

public class SIMCardRenewActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page is built only on a fresh start; when saved state exists, no new page is added
        // here.
        if (savedInstanceState == null) {
            TitlebarFragment fragment = new SIMCardRenewPage();
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(fragment, false);
        }
    }

}
