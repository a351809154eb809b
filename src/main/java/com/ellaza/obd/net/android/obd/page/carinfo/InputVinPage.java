/*
 * A fragment page that collects a 17-character VIN for a car whose three-level brand was picked
 * earlier, and saves it through the OBD SDK. onCreateView inflates the layout once and calls
 * initData. initData reads the required "brand" argument, registers an SDK listener and then asks
 * the SDK for the current vehicle file. The listener keeps that file, and the submit button fills
 * it with the VIN and brand fields before sending it back. On success the activity finishes with
 * RESULT_OK; on failure the SDK message is shown. onDestroy unregisters the listener.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.foundation.log.LogUtil;
import com.umeng.social.MobclickAgentEx;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandTypeThree;
import com.ellaza.obd.net.android.obd.widget.VinEditText;
import com.ellaza.obd.net.android.obd.widget.VinEditTextWatcher;
import com.ellaza.obd.net.android.util.SoftkeyboardUtil;
import com.ellaza.obd.net.android.util.VinUtil;

/**
 * 填写Vin码
 */
public class InputVinPage extends TitlebarFragment {

    private static final String TAG = "InputVinPage";
    /**
     * Null until a getVehicleFileSucc or getVehicleFileNotSetCar event arrives, and submit only
     * sends once it is set.
     */
    private ObdSetVehicleInfo mObdSetVehicleInfo;
    private View rootView;
    private TextView textview_car_type;
    private VinEditText vinedittext1;
    private Button bt_submit;
    private AlertDialog dialog;
    /**
     * Registered in addListener and removed in onDestroy, so the SDKManager singleton holds it
     * only while this fragment lives.
     */
    private SDKManager.SDKListener sdkListener;

    /**
     * The car chosen earlier, read from the "brand" argument; its three levels supply every brand
     * field sent on submit.
     */
    private BrandTypeThree brands4Choosed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView, so on later calls the listeners, the title and initData
        // are not set up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.input_vin_page2, null);
            textview_car_type = (TextView) rootView.findViewById(R.id.textview_car_type);
            vinedittext1 = (VinEditText) rootView.findViewById(R.id.vinedittext1);
            vinedittext1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "填写VIN页面VIN输入框点击数");
                }
            });
            vinedittext1.setOnInfoClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoftkeyboardUtil.hideSoftkeyboard(getContext(), vinedittext1);
                    showDialog_VIN_introduce();
                }
            });
            vinedittext1.setOnUserInputInvalidCharListener(new VinEditTextWatcher.UserInputInvalidCharListener() {

                @Override
                public void onUserInputInvalidChar(String c) {
                    // The offending character is added to the end of the message, so the user sees
                    // which input was rejected.
                    alert(getResources().getString(R.string.ALERT_USER_INPUT_VALID_CHAR) + c);
                }
            });
            vinedittext1.requestFocus();

            bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgentEx.onEvent(getContext(), "RegisterLogin", "填写VIN页面保存按钮");
                    onButtonSubmitClick();
                }
            });
            getTitlebar().setTitle(R.string.title_fill_in_vin);
            initData();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shown on each resume and hidden in onPause, so the keyboard follows the page's
        // visibility.
        SoftkeyboardUtil.showSoftkeyboard(getActivity(), vinedittext1.getEditText());
    }

    @Override
    public void onPause() {
        super.onPause();
        SoftkeyboardUtil.hideSoftkeyboard(getActivity(), vinedittext1);
    }


    private void showDialog_VIN_introduce() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.ic_id);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Closes any earlier dialog before the reference is replaced, so one dialog at most stays
        // open and each can still be dismissed.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(getActivity()).setView(imageView).create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Releases the dialog and the SDK listener so that later SDK events do not reach a
        // destroyed fragment.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (sdkListener != null) {
            SDKManager.getInstance().removeSdkListener(sdkListener);
            sdkListener = null;
        }
        super.onDestroy();
    }

    /**
     * Throws NullPointerException if the arguments are missing, lack "brand", or hold null there,
     * so the caller must put a BrandTypeThree under "brand".
     */
    public void initData() {
        if (getArguments() == null) {
            throw new NullPointerException("缺少必须的参数");
        }
        if (!getArguments().containsKey("brand")) {
            throw new NullPointerException("缺少必须的参数brand");
        }
        brands4Choosed = (BrandTypeThree) getArguments().getSerializable("brand");
        if (brands4Choosed == null) {
            throw new NullPointerException("缺少必须的参数brand");
        }
        textview_car_type.setText(brands4Choosed.toString());

        // The listener is registered before GetVehicleFile so that it is already in place for the
        // reply event.
        addListener();
        CarSet.getInstance().GetVehicleFile();
    }

    public void addListener() {
        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int event, Object response) {
                super.onEvent(event, response);
                switch (event) {
                    case Manager.Event.setVehicleFileSucc:
                        // 车辆信息设置成功
                        onSubmitSuccess();
                        break;
                    case Manager.Event.setVehicleFileFailed: {
                        LayoutUtils.disHud();
                        // 车辆信息设置失败
                        String error = ((ObdSDKResult) response).msg;
                        LogUtil.d(TAG, "## onEvent setVehicleFileFailed: " + error);
                        alert(error);
                    }
                    break;
                    case Manager.Event.getVehicleFileSucc:
                    // Both outcomes store the response, so a vehicle object is available to fill
                    // even when no car was set before.
                    case Manager.Event.getVehicleFileNotSetCar:
                        // 保存当前车辆信息，提交时使用
                        mObdSetVehicleInfo = (ObdSetVehicleInfo) response;
                        break;
                    default:
                        break;
                }
            }
        };
        SDKManager.getInstance().addSdkListener(sdkListener);
    }


    /**
     * 调用SDK提交vin和车辆id
     */
    private void onButtonSubmitClick() {
        // The checks run in order: empty, then length other than 17, then VinUtil.isLegal; the
        // first to fail shows its message and stops submit, so a 16-character VIN gets
        // vin_checkout_length2.
        String vin = vinedittext1.getVIN();
        if (TextUtils.isEmpty(vin)) {
            alert(R.string.vin_checkout_null);
            return;
        } else if (vin.length() != 17) {
            alert(R.string.vin_checkout_length2);
            return;
        } else if (!VinUtil.isLegal(vin)) {
            alert(R.string.vin_checkout_illegality);
            return;
        }

        if (brands4Choosed == null || brands4Choosed.getBrand_level3() == null) {
            alert("车辆类型不能为空");
            return;
        }
        if (mObdSetVehicleInfo != null) {
            // Level 3 gives the generation id and name, level 2 the car model, and level 1 the
            // logo URL and the first brand name.
            mObdSetVehicleInfo.carGenerationId = brands4Choosed.getBrand_level3()._id;
            mObdSetVehicleInfo.vin = vin;
            mObdSetVehicleInfo.logoUrl = brands4Choosed.getBrand_level1()._image_url;
            mObdSetVehicleInfo.firstBrand = brands4Choosed.getBrand_level1()._brand_name;
            mObdSetVehicleInfo.carModel = brands4Choosed.getBrand_level2()._brand_name;
            mObdSetVehicleInfo.generation = brands4Choosed.getBrand_level3()._brand_name;
            CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
        }
    }

    /**
     * 提交车辆信息成功时
     */
    private void onSubmitSuccess() {
        alert("保存成功");
        LayoutUtils.disHud();
        LogUtil.d(TAG, "onSubmitSuccess");
        // Ends the activity with RESULT_OK once the SDK reports setVehicleFileSucc.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
