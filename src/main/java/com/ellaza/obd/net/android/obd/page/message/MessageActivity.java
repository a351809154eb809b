/*
 * Hosts the message box screen: on a fresh start it creates a MessagePage, hands it a copy of the
 * launching intent's extras as arguments, and shows it through the title-bar activity; a restored
 * instance adds no new page.
 */
package com.ellaza.obd.net.android.obd.page.message;

import android.os.Bundle;

import com.ellaza.obd.net.android.framework.base.TitlebarActivity;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;

/**
 * 消息盒子入口
 */
public class MessageActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TitlebarFragment fragment = new MessagePage();
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(fragment, false);
        }
    }
}
