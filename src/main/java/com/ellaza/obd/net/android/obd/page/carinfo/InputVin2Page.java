/*
 * Collects a 17-character VIN for a vehicle type that the caller passes in as the serializable
 * "brand" argument, and returns both to the calling activity. The view is built once and cached.
 * The VIN widget is wired to report taps as analytics events, to open an explanatory image dialog
 * from its info control, and to alert on invalid characters. Submitting runs the checks in
 * onButtonSubmitClick; when all of them pass, it sets RESULT_OK with "vin" and "brand" extras and
 * finishes the host activity.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.social.MobclickAgentEx;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandTypeThree;
import com.ellaza.obd.net.android.obd.widget.VinEditText;
import com.ellaza.obd.net.android.obd.widget.VinEditTextWatcher;
import com.ellaza.obd.net.android.util.SoftkeyboardUtil;
import com.ellaza.obd.net.android.util.VinUtil;

public class InputVin2Page extends TitlebarFragment {
    private static final String TAG = "InputVinPage";
    private VinEditText vinedittext1;
    private BrandTypeThree brands4Choosed;
    private Button bt_submit;
    private TextView textview_car_type;
    private View rootView;
    private AlertDialog dialog;
    private SDKManager.SDKListener sdkListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because rootView is kept, a later onCreateView returns the same view without re-running
        // this setup or initData.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.input_vin_page2, null);
            textview_car_type = (TextView) rootView.findViewById(R.id.textview_car_type);
            vinedittext1 = (VinEditText) rootView.findViewById(R.id.vinedittext1);
            vinedittext1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgentEx.onEvent(InputVin2Page.this.getContext(), "RegisterLogin", "填写VIN页面VIN输入框点击数");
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
                    // The listener supplies the rejected text, which is appended to the alert
                    // message.
                    alert(getResources().getString(R.string.ALERT_USER_INPUT_VALID_CHAR) + c);
                }
            });
            vinedittext1.requestFocus();
            bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgentEx.onEvent(InputVin2Page.this.getContext(), "RegisterLogin", "填写VIN页面保存按钮");
                    onButtonSubmitClick();
                }
            });
            getTitlebar().setTitle(R.string.title_fill_in_vin);
            initData();
        }
        return rootView;
    }

    /**
     * Any dialog already showing is dismissed before a new one replaces it, and tapping the image
     * closes it.
     */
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
        if (dialog != null)
            dialog.dismiss();
        dialog = new AlertDialog.Builder(getActivity())
                .setView(imageView).create();
        dialog.show();

    }

    /**
     * Dismisses the dialog and unregisters any SDK listener so neither outlives the fragment.
     */
    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if(sdkListener!=null){
            SDKManager.getInstance().removeSdkListener(sdkListener);
            sdkListener = null;
        }
        super.onDestroy();
    }

    /**
     * Throws NullPointerException if the arguments or a non-null "brand" entry are missing;
     * otherwise it shows the chosen type's text.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown for the widget's inner EditText.
        SoftkeyboardUtil.showSoftkeyboard(getActivity(), vinedittext1.getEditText());
    }

    @Override
    public void onPause() {
        super.onPause();
        SoftkeyboardUtil.hideSoftkeyboard(getActivity(), vinedittext1);
    }

    /**
     * Checks run in order and only the first failure is alerted: empty, then length, then
     * VinUtil's rule, then a missing level-3 brand. A 16-character VIN, for example, stops at the
     * length check.
     */
    private void onButtonSubmitClick() {
        String vin = vinedittext1.getVIN();
        if (TextUtils.isEmpty(vin)) {
            alert(R.string.vin_checkout_null);
        } else if (vin.length() != 17) {
            alert(R.string.vin_checkout_length2);
        } else if (!VinUtil.isLegal(vin)) {
            alert(R.string.vin_checkout_illegality);
        } else if (brands4Choosed == null
                || brands4Choosed.getBrand_level3() == null) {
            alert("车辆类型不能为空");
        } else {
            Intent result = new Intent();
            result.putExtra("vin", vin);
            result.putExtra("brand", brands4Choosed);
            // The VIN and the same brand object go back to the caller through the host activity's
            // result.
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

}
