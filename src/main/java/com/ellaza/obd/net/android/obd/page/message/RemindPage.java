/*
 * Lists reminder entries in a ListView that is built once per fragment instance. Each row shows a
 * formatted time and the reminder text. On every resume it reloads the entries from CarSet into
 * the list that backs a SimpleAdapter, so a refresh only needs to update that list and notify the
 * adapter. When entries exist, the title bar's right button clears them through CarSet, and it
 * empties the screen only if that deletion reports success.
 */
package com.ellaza.obd.net.android.obd.page.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.ObdSetRemindContent;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.umeng.social.MobclickAgentEx;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提醒页面
 */

public class RemindPage extends TitlebarFragment {
    private ListView lv_remind;
    private SimpleAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it is always cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<HashMap<String, String>> mRemindContents;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view, the data list and the adapter are created together once. onResume uses
        // mAdapter and mRemindContents, so it depends on onCreateView having run first.
        if (lv_remind == null) {
            lv_remind = new ListView(getContext());
            mRemindContents = new ArrayList<>();
            initView();
        }
        return lv_remind;
    }

    @Override
    public void onResume() {
        super.onResume();
        getRemindContents();
        mAdapter.notifyDataSetChanged();
        if (mRemindContents.size() > 0) {
            getTitlebar().setRightButtonVisibility(true);
            getTitlebar().setRightButtonText("清空");
            getTitlebar().setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgentEx.onEvent(getContext(), "RemindPage", "清空按钮");
                    boolean isDelete = CarSet.getInstance().DeleteRemindContents();
                    // Local rows are cleared only after the stored reminders were deleted. On
                    // failure the list stays as it was and a retry toast is shown.
                    if (isDelete) {
                        mRemindContents.clear();
                        mAdapter.notifyDataSetChanged();
                        getTitlebar().setRightButtonVisibility(false);
                    } else {
                        StringUtil.toastStringShort("清除失败,请重试");
                    }
                }
            });
        }
    }

    private void initView() {
        // Keys map to views by position: "sevTime" fills the time view and "strContent" fills the
        // content view. These keys must match the ones written in changeRemindContents.
        mAdapter = new SimpleAdapter(getContext(), mRemindContents, R.layout.item_remind_list, new String[]
                {"sevTime", "strContent"}, new int[]{R.id.tv_remind_time, R.id.tv_remind_content});
        lv_remind.setAdapter(mAdapter);
    }

    public void getRemindContents() {
        ObdSetRemindContent[] obdSetRemindContents = CarSet.getInstance().GetRemindContents();
        changeRemindContents(obdSetRemindContents);
    }

    /**
     * 将返回来的提醒事项转换成列表可以显示的数据
     *
     * @param obdSetRemindContents 提醒事项，可为null
     */
    private void changeRemindContents(ObdSetRemindContent[] obdSetRemindContents) {
        // The list is cleared in place so the adapter's reference stays valid. A null array leaves
        // the list empty, and the page then shows no rows.
        if (mRemindContents.size() > 0) {
            mRemindContents.clear();
        }
        if (obdSetRemindContents != null) {
            for (int i = 0; i < obdSetRemindContents.length; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("strContent", obdSetRemindContents[i].strContent);
                // TimeUtils converts the raw sevTime into dotted date-time text before it is
                // stored for display.
                String sevTime = TimeUtils.getDateTimeDotted(obdSetRemindContents[i].sevTime);
                map.put("sevTime", sevTime);
                mRemindContents.add(map);
            }
        }
    }

}
