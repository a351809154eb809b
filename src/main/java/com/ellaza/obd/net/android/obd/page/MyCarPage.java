/*
 * Shows the "my car" menu and sends each entry to its own page or activity. initData asks the SDK
 * for the bound device's information. Only when the success event arrives does the page attach the
 * list's adapter and click handler, so the menu stays empty and unclickable until then. The
 * adapter takes its row labels from a string array and uses the device serial number to hide the
 * firmware row for one device series. Item clicks are routed by row position.
 */
package com.ellaza.obd.net.android.obd.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetBindDeviceInfo;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.page.carinfo.CarInfoPage;
import com.ellaza.obd.net.android.obd.page.setting.FirmwareInfoActivity;
import com.ellaza.obd.net.android.obd.page.violation.ViolationInfoActivity;
import com.umeng.social.MobclickAgentEx;

public class MyCarPage extends AppPage implements AdapterView.OnItemClickListener {

    private TitleBar titleBar;

    @ViewInject(R.id.lv_settings)
    private ListView lv;

    /**
     * Set only by getBindDeviceSucc. The adapter reads its sn in every getView, so the adapter is
     * created only after this is set.
     */
    private ObdSetBindDeviceInfo mObdSetBindDeviceInfo;
    private ObdSDKResult mObdSDKResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_my_car);
    }

    @Override
    public void initView() {
        titleBar = new TitleBar(this, R.id.title_my_car);
        titleBar.setText(R.string.title_my_car, TitleBar.TitleArea.MID);
    }

    @Override
    public void setListener() {
        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int eventId, Object o) {
                super.onEvent(eventId, o);
                switch (eventId) {
                    case Manager.Event.getBindDeviceSucc:  //获取绑定设备成功回调
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "getBindDeviceSucc -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        mObdSetBindDeviceInfo = (ObdSetBindDeviceInfo) o;
                        // The click listener and adapter are attached only here. If the fetch
                        // fails, the list gets neither, and only a toast is shown.
                        lv.setOnItemClickListener(MyCarPage.this);
                        lv.setAdapter(new LocalAdapter());
                        break;
                    case Manager.Event.getBindDeviceFailed: //获取绑定设备失败回调
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "getBindDeviceFailed -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        mObdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringShort(mObdSDKResult.msg);
                        break;
                }
            }
        };
        SDKManager.getInstance().addSdkListener(sdkListener);
    }

    @Override
    public void initData() {
        CarSet.getInstance().GetBindDeviceInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 are tied to the order of entries in R.array.user_my_car. Reordering
        // that array changes which page each row opens unless these cases change too.
        switch (position) {
            //设备绑定
            case 0:
                MobclickAgentEx.onEvent(getContext(), "MyCarPage", "设备绑定项");
                Bundle mBundle = new Bundle();
                // Tells BindingDeviceInfoPage which page opened it, using this class's full name
                // under "whereCome".
                mBundle.putString("whereCome", MyCarPage.class.getName());
                PageManager.getInstance().goPage(BindingDeviceInfoPage.class, mBundle);
                break;
            //车辆档案
            case 1:
                MobclickAgentEx.onEvent(getContext(), "MyCarPage", "车辆档案项");
                PageManager.getInstance().goPage(CarInfoPage.class);
                break;
            //违章信息
            case 2:
                // The last two entries open Android activities through Intents, while the first
                // two go through PageManager.
                Intent intent = new Intent(getContext(), ViolationInfoActivity.class);
                startActivity(intent);
                break;
            //固件信息
            case 3:
                startActivity(new Intent(getContext(), FirmwareInfoActivity.class));
                break;
        }
    }

    /**
     * 适配器
     */
    private class LocalAdapter extends BaseAdapter {
        private String[] names;

        public LocalAdapter() {
            // One row is created for each entry in the string array.
            names = getContext().getResources().getStringArray(R.array.user_my_car);
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // New rows are inflated once and keep their holder in the view tag. Recycled rows get
            // their holder back from the tag without looking up the views again.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.item_mine_list, null);
                holder.name = (TextView) view.findViewById(R.id.tv_item_mine);
                holder.ic = (ImageView) view.findViewById(R.id.iv_item_mine);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String sn = mObdSetBindDeviceInfo.sn;
            // For example, if sn is "836..." then row 3, the firmware entry, is made INVISIBLE: it
            // still takes up its space but shows nothing. Every other row, and every row for other
            // serial numbers, takes the else branch.
            if (position == 3 && sn.startsWith("836")) {  //836系列不显示固件信息
                view.setVisibility(View.INVISIBLE);
            } else {
                // Visibility has to be set again on every call, because a recycled view may have
                // been made invisible earlier for row 3.
                view.setVisibility(View.VISIBLE);
                // The icon is hidden on every visible row; only the label text is shown.
                holder.ic.setVisibility(View.GONE);
                holder.name.setText(names[position]);
            }
            return view;
        }

        /**
         * Holds a row's label and icon views so getView can reuse them without looking them up
         * again.
         */
        class ViewHolder {
            TextView name;
            ImageView ic;
        }
    }

}
