/*
 * Collects a vehicle's plate number, car type and VIN, then submits them through the SDK. The
 * plate prefix is picked from a grid built from the SDK's plate initials, and the rest of the
 * plate is typed into an upper-casing field. Tapping the car-type field opens a type-picker
 * activity, and that activity's result opens a VIN-input activity; only the second result fills
 * brands4Choosed and vin. The finish button checks all three, registers an SDK listener and calls
 * CarSet.SetVehicleFile. Success opens the device-binding page, failure shows the SDK message, and
 * the listener is removed after either.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.obd.page.BindingDevicePage;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandTypeThree;
import com.ellaza.obd.net.android.obd.view.TitleBarView;
import com.ellaza.obd.net.android.util.EdittextLowToUpperTransformation;
import com.ellaza.obd.net.android.util.SoftkeyboardUtil;
import com.umeng.social.MobclickAgentEx;

import java.util.ArrayList;

public class AddCarInfoPage extends AppPage implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AddCarInfoPage";

    /**
     * 选择车型的请求码
     */
    private static final int REQUEST_CODE_CHOOSE_CAR_TYPE = 1;
    /**
     * 输入 VIN 的请求码
     */
    private static final int REQUEST_CODE_INPUT_VIN = 2;

    @ViewInject(R.id.bt_finish)
    private Button bt_finish;
    @ViewInject(R.id.tv_chose)
    private TextView tv_chose;
    @ViewInject(R.id.txt_edit_number_head)
    private TextView txt_edit_number_head;
    @ViewInject(R.id.province_list)
    private GridView province_list;
    @ViewInject(R.id.txt_edit_number)
    private EditText txt_edit_number;
    @ViewInject(R.id.edittext_car_type)
    private EditText edittext_car_type;
    @ViewInject(R.id.bt_finish_register)
    private Button bt_finish_register;
    /**
     * Filled by the adapter constructor with one string per plate initial. onItemClick indexes it
     * by grid position, so it must stay in the same order as the adapter's list.
     */
    private String[] datas;

    // 完整车牌
    private String carCode;
    // 车架号
    private String vin;

    private TitleBarView titlebarview1;
    @ViewInject(R.id.rela_provinces_list)
    private RelativeLayout rela_provinces_list;
    /**
     * Set only from the VIN activity's result and null until then, which blocks submission in
     * onButtonFinishClick.
     */
    private BrandTypeThree brands4Choosed;
    /**
     * Non-null only while a submission waits for its SDK event. addListener sets it and
     * removeListener clears it, so this page never has two commit listeners registered at once.
     */
    private SDKManager.SDKListener commitListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_car_info2);
    }

    private void addListener() {
        // Each of the three handled events unregisters the listener, so later vehicle-file events
        // no longer reach this page; any other event leaves it registered.
        commitListener = new SDKManager.SDKListener() {

            /**
             * 提交车辆信息后回调
             */
            @Override
            public void onEvent(int event, Object data) {
                super.onEvent(event, data);

                switch (event) {
                    case Manager.Event.setVehicleFileSucc: {

                        // Moves on to BindingDevicePage before the listener is removed.
                        onCommitSuccess((ObdSDKResult) data);
                        removeListener();
                        break;
                    }

                    case Manager.Event.setVehicleFileFailed: {

                        LogUtil.d(TAG, "保存车辆信息失败 -->> --data-->" + data);
                        ObdSDKResult mObdSDKResult = (ObdSDKResult) data;

                        StringUtil.toastStringShort(mObdSDKResult.msg);
                        removeListener();
                        break;
                    }

                    // This outcome only ends the wait for a result; no message is shown.
                    case Manager.Event.getVehicleFileNotSetCar:

                        removeListener();
                        break;

                }
            }
        };
        SDKManager.getInstance().addSdkListener(commitListener);
    }

    private void removeListener() {
        // The null check lets this run from any event branch and again from onDestroy without a
        // second removal.
        if (commitListener != null) {
            SDKManager.getInstance().removeSdkListener(commitListener);
            commitListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the page being destroyed while a submission is still waiting for its SDK event.
        removeListener();
    }

    @Override
    public void initView() {
        titlebarview1 = (TitleBarView) getContentView().findViewById(R.id.titlebarview1);
        titlebarview1.setTitle(R.string.title_add_car_info);
        // With the back key also consumed in onKeyDown, the page offers no back navigation of its
        // own.
        titlebarview1.enableBackButton(false);
    }

    @Override
    public void setListener() {
        // 车牌输入转大写并设置点击监听
        EdittextLowToUpperTransformation.setLowerToUpper(txt_edit_number);
        txt_edit_number.setOnClickListener(this);
        bt_finish_register.setOnClickListener(this);
        edittext_car_type.setOnClickListener(this);
        // Keeping the field unfocusable makes a tap open the type picker instead of the keyboard;
        // its text is set only from activity results.
        edittext_car_type.setFocusable(false);

        bt_finish.setOnClickListener(this);
        tv_chose.setOnClickListener(this);
        txt_edit_number_head.setOnClickListener(this);
        province_list.setOnItemClickListener(this);

        // initData runs here, so the province grid gets its adapter, and datas gets filled, only
        // after the listeners are set.
        initData();

    }

    @Override
    public void initData() {
        province_list.setAdapter(new GridViewProvincesAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edittext_car_type:
                MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "添加车辆信息页面车型选择按钮");
                goView_ChooseCarType();
                break;
            case R.id.txt_edit_number_head:
            case R.id.tv_chose:
                // Skips the grid when the page is not attached to an activity.
                if (getActivity() != null) {
                    SoftkeyboardUtil.hideSoftkeyboard(getContext(), txt_edit_number_head);
                    // The grid stays visible until bt_finish is tapped or a prefix is picked in
                    // onItemClick.
                    rela_provinces_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txt_edit_number:
                MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "添加车辆信息页面填写车牌输入框点击数");
                break;
            case R.id.bt_finish_register:
                onButtonFinishClick();
                break;
            case R.id.bt_finish:
                rela_provinces_list.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the plate field each time the page resumes, and onPause hides it
        // again.
        SoftkeyboardUtil.showSoftkeyboard(getActivity(), txt_edit_number);
    }

    @Override
    public void onPause() {
        super.onPause();
        SoftkeyboardUtil.hideSoftkeyboard(getActivity(), txt_edit_number);
    }

    /**
     * 点击完成按钮
     */
    private void onButtonFinishClick() {

        MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "添加车辆信息页面完成注册按钮");
        String head = txt_edit_number_head.getText().toString();
        String number = txt_edit_number.getText().toString();

        // The checks run in order (car type, plate, VIN), and only the first failure is reported.
        // For example, with no type chosen and an empty plate, the user sees only the car-type
        // prompt.
        if (brands4Choosed == null) {
            alert("请选择车型");
        }
        else if (TextUtils.isEmpty(head) || TextUtils.isEmpty(number)) {
            StringUtil.toastStringShort("请填写车牌号");
        }
        else if (TextUtils.isEmpty(vin)) {
            alert("请选择车型并填写车架号(VIN)");
        }
        else {
            // Only the typed part is uppercased. For example, head "X" and number "ab12" give
            // carCode "XAB12", whatever the field displays.
            carCode = head + number.toUpperCase();
            // Repeated taps reuse the pending listener instead of stacking another, but each tap
            // still calls saveCarInfo again.
            if (commitListener == null) {
                addListener();
            }
            saveCarInfo();
        }
    }

    /**
     * 通过SDK提交车辆信息
     */
    private void saveCarInfo() {

        // brands4Choosed is non-null here because the only caller checks it first.
        ObdSetVehicleInfo originInfo = new ObdSetVehicleInfo();
        originInfo.oilArea = "";
        originInfo.engineNumber = "";// 先填空字符串
        originInfo.vin = vin; // vin
        originInfo.carCode = carCode; // 完整的车牌信息
        // The level-3 entry supplies the id and generation name, level 1 the logo and first brand,
        // and level 2 the model name.
        originInfo.carGenerationId = brands4Choosed.getBrand_level3()._id;
        originInfo.logoUrl = brands4Choosed.getBrand_level1()._image_url;
        originInfo.firstBrand = brands4Choosed.getBrand_level1()._brand_name;
        originInfo.carModel = brands4Choosed.getBrand_level2()._brand_name;
        originInfo.generation = brands4Choosed.getBrand_level3()._brand_name;

        // The outcome arrives later as an SDK event, which commitListener handles.
        CarSet.getInstance().SetVehicleFile(originInfo);
    }

    private void onCommitSuccess(ObdSDKResult result) {

        LogUtil.d(TAG, "保存车辆信息成功 -->> --data-->" + result);
        PageManager.getInstance().goPage(BindingDevicePage.class);
    }

    private void goView_ChooseCarType() {
        startActivityForResult(new Intent(getContext(), ChooseCarTypeActivity.class),
                REQUEST_CODE_CHOOSE_CAR_TYPE);
    }

    private void goView_InputVin(BrandTypeThree brand) {
        Intent intent = new Intent(getContext(), InputVin2Activity.class);
        // The VIN activity receives the chosen brand, and onActivityResult reads "brand" back from
        // that activity's result.
        intent.putExtra("brand", brand);
        startActivityForResult(intent, REQUEST_CODE_INPUT_VIN);
    }

    /**
     * Two-step flow: a chosen car type opens VIN input. Only the result of the VIN step sets
     * brands4Choosed and vin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE && resultCode == Activity.RESULT_OK
                && data != null) {

            BrandTypeThree brandTypeThree =
                    (BrandTypeThree) data.getSerializableExtra("brand");

            if (brandTypeThree != null) {
                edittext_car_type.setText(brandTypeThree.toString());
            }
            // The VIN step opens even when the "brand" extra was missing, in which case it
            // receives null.
            goView_InputVin(brandTypeThree);
        }
        else {
            if (requestCode == REQUEST_CODE_INPUT_VIN && resultCode == Activity.RESULT_OK
                    && data != null) {

                brands4Choosed =
                        (BrandTypeThree) data.getSerializableExtra("brand");

                if (brands4Choosed != null) {
                    edittext_car_type.setText(brands4Choosed.toString());
                }

                // A result without a "vin" extra leaves vin null, and the finish check then
                // reports the VIN as missing.
                vin = data.getStringExtra("vin");
            }
            // super receives every result except a successful car-type pick, including the VIN
            // result handled above.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Grid adapter for plate prefixes. Its constructor also fills the outer page's datas, which
     * onItemClick reads.
     */
    public class GridViewProvincesAdapter extends BaseAdapter {

        private ArrayList<String> mProvinces = new ArrayList<String>();
        private LayoutInflater inflater;

        public GridViewProvincesAdapter() {
            // Needs the page attached to an activity when initData creates the adapter.
            inflater = LayoutInflater.from(getActivity());
            // Each char becomes a one-character string, so an array of n initials gives n grid
            // cells and n entries in both datas and mProvinces.
            char[] mCarPlateInitials =
                    Manager.getInstance().getCarPlateInitials();
            datas = new String[mCarPlateInitials.length];
            for (int j = 0; j < datas.length; j++) {
                datas[j] = String.valueOf(mCarPlateInitials[j]);
                mProvinces.add(datas[j]);
            }

        }

        @Override
        public int getCount() {
            return mProvinces.size();
        }

        @Override
        public String getItem(int position) {
            return mProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates a row only when none is recycled; the Holder stored as the tag caches its
            // TextView for reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.item_provinces_list, null);
            }
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            }

            if (mProvinces != null) {
                holder.tv_content.setText(mProvinces.get(position));
            }

            return view;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid position indexes datas directly, because datas and mProvinces were filled in the
        // same order.
        txt_edit_number_head.setText(datas[position]);
        rela_provinces_list.setVisibility(View.GONE);
        // After a prefix is picked, the grid closes and typing continues in the number field.
        SoftkeyboardUtil.showSoftkeyboard(getActivity(), txt_edit_number);
    }

    private static class Holder {
        public TextView tv_content;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so the key does nothing on this page; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
