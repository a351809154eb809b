/*
 * Shows switches for optional car features and sends a command to the car when one is tapped. The
 * page asks the SDK for the car's list of feature switches and maps each switch type to its state.
 * It then shows a row and sets the toggle for each of the four types it knows. Tapping a toggle
 * sends a command chosen by the toggle's checked state and shows a progress dialog. The command's
 * success or failure event hides the dialog, shows a toast and asks for the switch list again.
 * That refreshes the toggles to whatever state the car reports.
 */
package com.ellaza.obd.net.android.obd.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.obd.CarOta;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdOtaFunSwitch;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.MToggleButton;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.umeng.social.MobclickAgentEx;

import java.util.HashMap;

public class FunctionalActivationPage extends AppPage implements View.OnClickListener {

    private TitleBar titleBar;

    @ViewInject(R.id.toggle_auto_lock)
    private MToggleButton toggle_auto_lock;
    @ViewInject(R.id.toggle_window)
    private MToggleButton toggle_window;
    @ViewInject(R.id.toggle_auto_rearview)
    private MToggleButton toggle_auto_rearview;
    @ViewInject(R.id.toggle_auto_rearview_below)
    private MToggleButton toggle_auto_rearview_below;

    @ViewInject(R.id.rela_auto_lock)
    private RelativeLayout rela_auto_lock;
    @ViewInject(R.id.rela_window)
    private RelativeLayout rela_window;
    @ViewInject(R.id.rela_auto_rearview)
    private RelativeLayout rela_auto_rearview;
    @ViewInject(R.id.rela_auto_rearview_below)
    private RelativeLayout rela_auto_rearview_below;

    private ObdSDKResult obdSDKResult;
    /**
     * The last switch list received; each entry supplies a type code and a state.
     */
    private ObdOtaFunSwitch[] obdOtaFunSwitches;
    /**
     * 判断支持项
     */
    private HashMap<Integer, Integer> switchStates = new HashMap<Integer, Integer>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_functional_activation);
    }

    @Override
    public void initView() {
        titleBar = new TitleBar(this, R.id.title_functional_activation);
        titleBar.setText(R.string.title_functional_activation, TitleBar.TitleArea.MID);
    }

    @Override
    public void setListener() {
        toggle_auto_lock.setOnClickListener(this);
        toggle_window.setOnClickListener(this);
        toggle_auto_rearview.setOnClickListener(this);
        toggle_auto_rearview_below.setOnClickListener(this);

        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int eventId, Object o) {
                super.onEvent(eventId, o);
                switch (eventId) {
                    case Manager.Event.getSpecialCarOtaFunSwitchSucc: //获取支持功能开关列表成功回调
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " getSpecialCarOtaFunSwitchSucc-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        obdOtaFunSwitches = (ObdOtaFunSwitch[]) o;
                        for (int i = 0; i < obdOtaFunSwitches.length; i++) {
                            // If the same type appears twice in the list, the later entry's state
                            // wins.
                            switchStates.put(obdOtaFunSwitches[i].type, obdOtaFunSwitches[i].state);
                        }
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 支持项-->> " + switchStates.toString());
                        }
                        initButton();
                        break;
                    case Manager.Event.getSpecialCarOtaFunSwitchFailed: //获取支持功能开关列表失败
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " getSpecialCarOtaFunSwitchFailed-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);
                        // initButton still runs after a failure, using whatever earlier lists left
                        // in switchStates. On a first-time failure the map is empty, so no row is
                        // made visible.
                        initButton();
                        break;
                    case Manager.Event.getExuSpecialCarOtaCmdSucc:   //专车OTA控制指令回调 成功
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " getExuSpecialCarOtaCmdSucc-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        // Closes the dialog opened by whichever toggle handler sent the command.
                        LayoutUtils.hideProgressDialog();
                        StringUtil.toastStringLong("执行成功");
                        // Fetches the list again so the toggles show the car's real state. The
                        // success event then calls initButton again.
                        CarOta.getInstance().getSpecialCarOtaFunSwitchList();
                        break;
                    case Manager.Event.getExuSpecialCarOtaCmdFailed: //专车OTA控制指令回调 失败
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " getExuSpecialCarOtaCmdFailed-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        // The failure path does the same as the success path: it closes the dialog
                        // and fetches the switch list again, so a toggle the car did not apply
                        // goes back to the reported state.
                        LayoutUtils.hideProgressDialog();
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);
                        CarOta.getInstance().getSpecialCarOtaFunSwitchList();
                }
            }
        };
        SDKManager.getInstance().addSdkListener(sdkListener);
    }

    @Override
    public void initData() {
        // Starts the flow; nothing is shown until this request answers through the listener.
        CarOta.getInstance().getSpecialCarOtaFunSwitchList();    //获取车辆的功能开关列表
    }

    /**
     * 按钮状态
     */
    private void initButton() {
        // Each of type codes 7, 9, 11 and 13 shows its row and sets its toggle. For example, a
        // list of {type 7, state 1} and {type 9, state 0} shows the auto-lock row checked and the
        // window row unchecked, and leaves the two mirror rows untouched.
        if (switchStates.containsKey(7)) {
            rela_auto_lock.setVisibility(View.VISIBLE);
            // The stored Integer is unboxed and compared with 1, so only state 1 sets the toggle
            // checked and any other value leaves it unchecked.
            toggle_auto_lock.setChecked(switchStates.get(7) == 1);
        }
        if (switchStates.containsKey(9)) {
            rela_window.setVisibility(View.VISIBLE);
            toggle_window.setChecked(switchStates.get(9) == 1);
        }
        if (switchStates.containsKey(11)) {
            rela_auto_rearview.setVisibility(View.VISIBLE);
            toggle_auto_rearview.setChecked(switchStates.get(11) == 1);
        }
        if (switchStates.containsKey(13)) {
            rela_auto_rearview_below.setVisibility(View.VISIBLE);
            toggle_auto_rearview_below.setChecked(switchStates.get(13) == 1);
        }

    }

    @Override
    public void onClick(View v) {
        // The toggle's checked state, read at the moment of the click, picks which of each
        // feature's two commands is sent.
        switch (v.getId()) {
            case R.id.toggle_auto_lock:
                autoLock(toggle_auto_lock.isChecked());
                break;
            case R.id.toggle_window:
                autoWindow(toggle_window.isChecked());
                break;
            case R.id.toggle_auto_rearview:
                autoRearview(toggle_auto_rearview.isChecked());
                break;
            case R.id.toggle_auto_rearview_below:
                autoRearviewBelow(toggle_auto_rearview_below.isChecked());
                break;
        }
    }

    /**
     * 自动落锁
     */
    private void autoLock(Boolean isChecked) {
        MobclickAgentEx.onEvent(getContext(), "FunctionActivationPage", "自动落锁");
        // When isChecked is true, the command marked as turning the feature off is sent; otherwise
        // the command that turns it on is sent. The page changes nothing itself; the toggle is
        // only reset by the refresh after the result.
        if (isChecked) {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 关掉自动落锁功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATLF); //关闭自动落锁
            // The dialog stays up until a getExuSpecialCarOtaCmd success or failure event arrives.
            LayoutUtils.showProgressDialog("", "执行中.", false);
        } else {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 打开自动落锁功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATLO); //打开自动落锁
            LayoutUtils.showProgressDialog("", "执行中.", false);
        }

    }

    /**
     * 锁车自动关闭车窗
     */
    private void autoWindow(Boolean isChecked) {
        MobclickAgentEx.onEvent(getContext(), "FunctionActivationPage", "锁车升窗");
        // Same pattern as autoLock: isChecked true sends ATDF, false sends ATDO, and a dialog is
        // shown until the command result arrives.
        if (isChecked) {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 关掉自动开窗功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATDF); //关闭自动开窗
            LayoutUtils.showProgressDialog("", "执行中.", false);
        } else {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 打开自动开窗功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATDO); //打开自动开窗
            LayoutUtils.showProgressDialog("", "执行中.", false);
        }
    }

    /**
     * 自动折叠后视镜
     */
    private void autoRearview(Boolean isChecked) {
        MobclickAgentEx.onEvent(getContext(), "FunctionActivationPage", "后视镜自动折叠");
        // isChecked true sends ATMF and false sends ATMO, with the same dialog-and-refresh cycle
        // as the other toggles.
        if (isChecked) {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 关掉自动折叠后视镜功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATMF); //关闭自动开关后视镜
            LayoutUtils.showProgressDialog("", "执行中.", false);
        } else {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 打开自动折叠后视镜功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATMO); //打开自动开关后视镜
            LayoutUtils.showProgressDialog("", "执行中.", false);
        }
    }

    /**
     * 后视镜下翻
     */
    private void autoRearviewBelow(Boolean isChecked) {
        // Unlike the other three handlers, this one logs no analytics event. isChecked true sends
        // ATDMF and false sends ATDMO.
        if (isChecked) {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 关掉后视镜下翻功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATDMF); //关闭后视镜下翻
            LayoutUtils.showProgressDialog("", "执行中.", false);
        } else {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " 打开后视镜下翻功能-->> ");
            }
            CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.ATDMO); //打开后视镜下翻
            LayoutUtils.showProgressDialog("", "执行中.", false);
        }
    }
}
