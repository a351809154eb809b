/*
 * Hosts the reminder screen: on a fresh start it creates a RemindPage, passes it a copy of the
 * launching intent's extras as arguments, and shows it through the title-bar activity; a restored
 * instance adds no new page.
 */
package com.ellaza.obd.net.android.obd.page.message;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * 提醒事项页面入口
 */
public class RemindActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TitlebarFragment fragment = new RemindPage();
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(fragment, false);
        }
    }
}
