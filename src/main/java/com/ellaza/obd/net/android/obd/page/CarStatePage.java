/*
 * Shows a vehicle status and remote control page: it asks the car SDK for the list of supported
 * commands, then for the full vehicle status, and renders both. Results arrive asynchronously as
 * events on one SDKManager listener, which hides the loading indicators, stores the latest
 * CarStatusData in mCarStatusData and pushes it into carStateView. The title bar's right icon
 * starts a refresh chain that requests door, then window, then light status, where each result,
 * success or failure, triggers the next request. Each feature enabler (skylight, lock, window,
 * trunk) either styles its controls as active and attaches command-sending click listeners, or
 * greys them out.
 */
package com.ellaza.obd.net.android.obd.page;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.CarOta;
import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdOtaCmdSupport;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.CarStateView;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.umeng.social.MobclickAgentEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked ViewInject carry the layout id they are bound to; titleBar and carStateView have
 * no annotation and are built by hand in initView.
 */
public class CarStatePage extends AppPage {
    @ViewInject(R.id.tv_updata_state)
    private TextView tv_updata_state;
    @ViewInject(R.id.rela_cover)
    private RelativeLayout rela_cover;
    @ViewInject(R.id.iv_img_skylight)
    private ImageView iv_img_skylight;
    @ViewInject(R.id.tv_img_skylight)
    private TextView tv_img_skylight;
    @ViewInject(R.id.iv_img_window)
    private ImageView iv_img_window;
    @ViewInject(R.id.tv_img_window)
    private TextView tv_img_window;
    /**
     * Built in initView; its middle text starts as "车" and is replaced by the time of the last
     * successful full status load.
     */
    private TitleBar titleBar;
    @ViewInject(R.id.btn_open_trunk)
    private Button btn_open_trunk;
    @ViewInject(R.id.btn_close_trunk)
    private Button btn_close_trunk;
    @ViewInject(R.id.btn_lock)
    private Button btn_lock;
    @ViewInject(R.id.btn_close_lock)
    private Button btn_close_lock;
    @ViewInject(R.id.tv_totalMileage)
    private TextView tv_totalMileage;
    @ViewInject(R.id.tv_rechargeMileage)
    private TextView tv_rechargeMileage;
    @ViewInject(R.id.tv_remainMileage)
    private TextView tv_remainMileage;
    @ViewInject(R.id.tv_remainTime)
    private TextView tv_remainTime;
    /**
     * Wraps the v_carstate view and receives every CarStatusData snapshot, whether from a full
     * load or from a door, window or light update.
     */
    private CarStateView carStateView;
    /**
     * Latest snapshot from the SDK, overwritten by the full status event and by each step of the
     * refresh chain; setCarStateData reads it only after a full load.
     */
    private CarStatusData mCarStatusData;
    @ViewInject(R.id.tv_open_trunk)
    private TextView tv_open_trunk;
    @ViewInject(R.id.tv_open_lock)
    private TextView tv_open_lock;
    @ViewInject(R.id.tv_close_lock)
    private TextView tv_close_lock;
    @ViewInject(R.id.btn_open_window)
    private Button btn_open_window;
    /**
     * Typed as TextView rather than Button; setBackgroundResource and setOnClickListener come from
     * View, so setWindowSupported works on it the same way.
     */
    @ViewInject(R.id.btn_close_window)
    private TextView btn_close_window;
    @ViewInject(R.id.btn_open_skylight)
    private Button btn_open_skylight;
    @ViewInject(R.id.btn_close_skylight)
    private Button btn_close_skylight;
    /**
     * Holds the payload of the most recent failure event; only its msg is read, to show a toast.
     */
    private ObdSDKResult obdSDKResult;
    /**
     * Names of the features the vehicle supports, filled by initSupportCmd; it is appended to and
     * not cleared in this class.
     */
    private List<String> supportCmd = new ArrayList<String>();
    private ObdOtaCmdSupport[] obdOtaCmdSupport;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id used by the ViewInject fields, v_carstate and
        // title_car_state, or those views cannot be found.
        setContentView(R.layout.layout_car_state);
    }


    @Override
    public void initView() {
        titleBar = new TitleBar(this, R.id.title_car_state);
        titleBar.setText("车", TitleBar.TitleArea.MID);
        // The right-area image is the refresh control; its click listener is attached in
        // setListener.
        titleBar.setImage(R.drawable.ic_refresh, TitleBar.TitleArea.RIGHT);
        // CarStateView looks up v_carstate inside this page's content view, so setContentView must
        // already have run.
        carStateView = new CarStateView(getContentView(), R.id.v_carstate, MainActivity.getInstance());
    }

    @Override
    public void setListener() {
        // One listener handles every SDK result; each request has a success and a failure event
        // code, and the payload type depends on the code (CarStatusData, ObdSDKResult or
        // ObdOtaCmdSupport[]), so a payload of another type would throw on the cast.
        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int event, Object o) {
                super.onEvent(event, o);
                switch (event) {
                    //获取车辆状态成功
                    case Manager.Event.getOriginalDataCarStatusSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "获取车辆状态成功 -->> ");
                            Log.d(LogTag.TEMP, "data -->> " + o);
                        }
                        // Closes the hud opened in initData; by this point the support list event
                        // has usually closed it already.
                        LayoutUtils.disHud();
                        // Stamps the title with the current time, so the title shows when the data
                        // was last loaded.
                        titleBar.setText(TimeUtils.getDateTime(System.currentTimeMillis()), TitleBar.TitleArea.MID);
                        mCarStatusData = (CarStatusData) o;
                        carStateView.setData(mCarStatusData);

                        // Mileage and maintenance texts are only refreshed here, on a full status
                        // load; the door, window and light steps update carStateView alone.
                        setCarStateData();
                        StringUtil.toastStringLong("获取车辆状态成功");
                        break;
                    //获取车辆状态失败
                    case Manager.Event.getOriginalDataCarStatusFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "获取车辆状态失败 -->> ");
                            Log.d(LogTag.TEMP, "data -->> " + o);
                        }
                        LayoutUtils.disHud();
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);
                        break;
                    //执行指令成功
                    case Manager.Event.getExuSpecialCarOtaCmdSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 执行指令成功-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        // Closes the non-cancelable progress dialog that a command button opened;
                        // the failure case below does the same, so the dialog is closed whichever
                        // result arrives.
                        LayoutUtils.hideProgressDialog();
                        StringUtil.toastStringShort("执行成功");
                        break;

                    //执行指令失败
                    case Manager.Event.getExuSpecialCarOtaCmdFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 执行指令失败-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        LayoutUtils.hideProgressDialog();
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);
                        break;
                    //获取支持项列表成功
                    case Manager.Event.getSpecialCarOtaSurpportListSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取支持项列表成功-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        LayoutUtils.disHud();
                        obdOtaCmdSupport = (ObdOtaCmdSupport[]) o;
                        // Controls are styled and wired before the status request goes out, so the
                        // page reflects support even if the status call fails.
                        initSupportCmd(obdOtaCmdSupport);
                        StringUtil.toastStringLong("获取支持项成功");

                        // The full status load starts only after the support list answers; the
                        // failure branch below makes the same call, so the page always goes on to
                        // load status.
                        CarOta.getInstance().getOriginalDataCarStatus(1, CarOta.EnumStatusType.ALL);
                        break;
                    //获取支持项列表失败
                    case Manager.Event.getSpecialCarOtaSurpportListFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取支持项列表失败-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        LayoutUtils.disHud();
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);

                        CarOta.getInstance().getOriginalDataCarStatus(1, CarOta.EnumStatusType.ALL);
                        break;
                    //获取车门状态成功
                    case Manager.Event.getOriginalDataCarDoorStatusSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取车门状态成功-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        StringUtil.toastStringLong("车门状态更新成功");
                        // Each step of the refresh chain replaces the whole snapshot with the
                        // payload of that step.
                        mCarStatusData = (CarStatusData) o;
                        carStateView.setData(mCarStatusData);

                        // Requests window status next; requests go out one at a time, each started
                        // from the result of the previous one.
                        CarOta.getInstance().getOriginalDataCarStatus(0, CarOta.EnumStatusType.WINDOWS);
                        tv_updata_state.setText("正在更新车窗状态");
                        break;
                    //获取车门状态失败
                    case Manager.Event.getOriginalDataCarDoorStatusFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取车门状态失败-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);

                        // A door failure still advances the chain, so one failed step does not
                        // leave the refresh cover stuck on screen.
                        CarOta.getInstance().getOriginalDataCarStatus(0, CarOta.EnumStatusType.WINDOWS);
                        tv_updata_state.setText("正在更新车窗状态");
                        break;
                    //获取车窗状态成功
                    case Manager.Event.getOriginalDataCarWindowsStatusSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取车窗状态成功-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        StringUtil.toastStringLong("车窗状态更新成功");
                        mCarStatusData = (CarStatusData) o;
                        carStateView.setData(mCarStatusData);

                        // Third and last request of the chain: lights.
                        CarOta.getInstance().getOriginalDataCarStatus(0, CarOta.EnumStatusType.LIGHTS);
                        tv_updata_state.setText("正在更新车灯状态");

                        break;
                    //获取车窗状态失败
                    case Manager.Event.getOriginalDataCarWindowsStatusFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取车窗状态失败-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);

                        CarOta.getInstance().getOriginalDataCarStatus(0, CarOta.EnumStatusType.LIGHTS);
                        tv_updata_state.setText("正在更新车灯状态");
                        break;
                    //获取车灯状态成功
                    case Manager.Event.getOriginalDataCarLightsStatusSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取车灯状态成功-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        StringUtil.toastStringLong("车灯状态更新成功");
                        mCarStatusData = (CarStatusData) o;
                        carStateView.setData(mCarStatusData);
                        // End of the chain: removes the cover that the refresh click showed, in
                        // both the success and the failure branch.
                        rela_cover.setVisibility(View.GONE);
                        break;
                    //获取车灯状态失败
                    case Manager.Event.getOriginalDataCarLightsStatusFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, " 获取车灯状态失败-->> ");
                            Log.d(LogTag.TEMP, " o-->> " + o);
                        }
                        obdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringLong(obdSDKResult.msg);
                        rela_cover.setVisibility(View.GONE);
                        break;
                }
            }
        };
        // Registers the listener with the shared SDKManager; the load in initData and the refresh
        // chain advance only through the events this listener receives.
        SDKManager.getInstance().addSdkListener(sdkListener);

        titleBar.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chain with door status only (first argument 0), unlike the full load
                // in initData's follow-up, which passes 1 with ALL.
                CarOta.getInstance().getOriginalDataCarStatus(0, CarOta.EnumStatusType.DOOR);
                // The cover stays visible until a light status event, success or failure, hides
                // it.
                rela_cover.setVisibility(View.VISIBLE);
                tv_updata_state.setText("正在更新车门状态");

            }
        }, TitleBar.TitleArea.RIGHT);
    }

    /**
     * Fills the four text fields from mCarStatusData; -1 marks a missing reading, so totalmileage
     * 12345 shows "12345km" and -1 shows "--".
     */
    private void setCarStateData() {
        if (mCarStatusData != null) {
            tv_totalMileage.setText((mCarStatusData.totalmileage == -1) ? "--" :(mCarStatusData.totalmileage + "km"));//车辆总行程
            tv_rechargeMileage.setText((mCarStatusData.remainmileage == -1) ? "--" :(mCarStatusData.remainmileage + "km"));//车辆可续航
            tv_remainMileage.setText((mCarStatusData.maintainmileage == -1) ? "--" : (mCarStatusData.maintainmileage + "km"));//下次保养公里数
            // Maintenance time arrives as text with the day unit already attached, so the missing
            // value is matched as the literal "-1天" rather than as the number -1.
            if (mCarStatusData.maintaintime.equals("-1天")){
                tv_remainTime.setText("--");
            }else {
                tv_remainTime.setText(mCarStatusData.maintaintime);         //下次保养天数
            }

        }
    }

    @Override
    public void initData() {
        // Entry point of the load: the support list result triggers the full status request, and
        // the hud shown below stays until one of those events closes it.
        CarOta.getInstance().getSpecialCarOtaSurpportList();
        LayoutUtils.showHud(MainActivity.getInstance(), "获取中...");

    }

    /**
     * 得到车型支持的指令
     */
    private void initSupportCmd(ObdOtaCmdSupport[] obdOtaCmdSupport) {
        // Each entry's toString() is stored and then matched by exact string equality against the
        // feature names below.
        for (int i = 0; i < obdOtaCmdSupport.length; i++) {
            supportCmd.add(obdOtaCmdSupport[i].toString());
        }
        // With an empty array nothing is restyled and no listeners are attached, so the controls
        // keep their layout defaults and do nothing on click.
        if (supportCmd.size() > 0) {
            // Every feature is set explicitly to true or false, so each group gets either the
            // active or the greyed look.
            if (supportCmd.contains("天窗")) {//车型支持天窗
                setSkylightSupported(true);
            } else {
                setSkylightSupported(false);
            }
            if (supportCmd.contains("四门")) {//车型支持四门
                setLockSupported(true);
            } else {
                setLockSupported(false);
            }
            if (supportCmd.contains("四窗")) {//车型支持四窗
                setWindowSupported(true);
            } else {
                setWindowSupported(false);
            }
            if (supportCmd.contains("后备箱")) {//车型支持后备箱
                setTrunkSupported(true);
            } else {
                setTrunkSupported(false);
            }
        }
    }

    /**
     * 天窗所有物件 是否支持  true 支持  false 不支持
     */
    private void setSkylightSupported(Boolean b) {
        // Supported: active arrow drawables, the skylight image and white label text, plus
        // listeners that send commands.
        if (b) {
            btn_open_skylight.setBackgroundResource(R.drawable.btn_arrow_up);
            btn_close_skylight.setBackgroundResource(R.drawable.btn_arrow_dnow);
            iv_img_skylight.setBackgroundResource(R.drawable.img_skylight);
            tv_img_skylight.setTextColor(Color.parseColor("#ffffff"));
            // Sends CarOta.EnumOtaCommand.SC; the result comes back as a getExuSpecialCarOtaCmd
            // success or failure event, which closes the dialog opened below.
            btn_open_skylight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行关窗指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.SC);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行关窗-->> ");
                    }
                    // The dialog is not cancelable, which keeps further commands from being sent
                    // while one is pending.
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    // Logs an analytics event under the page key "VehicleControlPage" with the
                    // button label.
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "关天窗按钮");
                }
            });
            btn_close_skylight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行开窗指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.SO);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行开窗-->> ");
                    }
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "开天窗按钮");
                }
            });
        } else {
            // Unsupported: greyed drawables and dark #313131 text; no click listener is set in
            // this branch.
            btn_open_skylight.setBackgroundResource(R.drawable.img_arrow_up_no);
            btn_close_skylight.setBackgroundResource(R.drawable.img_arrow_dnow_no);
            iv_img_skylight.setBackgroundResource(R.drawable.img_skylight_null);
            tv_img_skylight.setTextColor(Color.parseColor("#313131"));
        }
    }


    /**
     * 锁所有物件 是否支持  true 支持  false 不支持
     */
    private void setLockSupported(Boolean b) {
        // Supported: both lock buttons get active drawables and both labels turn white.
        if (b) {
            btn_lock.setBackgroundResource(R.drawable.btn_lock);
            btn_close_lock.setBackgroundResource(R.drawable.btn_lock_close);
            tv_open_lock.setTextColor(Color.parseColor("#ffffff"));
            tv_close_lock.setTextColor(Color.parseColor("#ffffff"));
            //开启车门锁
            btn_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行开锁指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.DO);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行开中控锁-->> ");
                    }
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "开锁按钮");
                }
            });
            //关闭车门锁
            btn_close_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行关锁指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.DL);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行关中控锁-->> ");
                    }
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "落锁按钮");
                }
            });
        } else {
            // Unsupported: nonsupport drawables and dark labels; neither button gets a listener
            // here.
            btn_lock.setBackgroundResource(R.drawable.img_lock_nonsupport);
            btn_close_lock.setBackgroundResource(R.drawable.img_lock_close_nonsupport);
            tv_open_lock.setTextColor(Color.parseColor("#313131"));
            tv_close_lock.setTextColor(Color.parseColor("#313131"));
        }
    }

    /**
     * 车窗所有物件 是否支持  true 支持  false 不支持
     */
    private void setWindowSupported(Boolean b) {
        // Supported: active arrows, the window image and white label, with command listeners on
        // both buttons.
        if (b) {
            btn_open_window.setBackgroundResource(R.drawable.btn_arrow_up);
            btn_close_window.setBackgroundResource(R.drawable.btn_arrow_dnow);
            iv_img_window.setBackgroundResource(R.drawable.img_car_window);
            tv_img_window.setTextColor(Color.parseColor("#ffffff"));
            btn_open_window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行升窗指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.WU);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行升窗-->> ");
                    }
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "升窗按钮");
                }
            });
            btn_close_window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行降窗指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.WD);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行关窗-->> ");
                    }
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "降窗按钮");
                }
            });
        } else {
            // Unsupported: greyed arrows, the empty window image and dark label text.
            btn_open_window.setBackgroundResource(R.drawable.img_arrow_up_no);
            btn_close_window.setBackgroundResource(R.drawable.img_arrow_dnow_no);
            iv_img_window.setBackgroundResource(R.drawable.img_car_window_null);
            tv_img_window.setTextColor(Color.parseColor("#313131"));
        }
    }

    /**
     * 后尾箱所有物件 是否支持  true 支持  false 不支持
     */
    private void setTrunkSupported(Boolean b) {
        // Supported: only the open button gets an active drawable and a listener; the close button
        // keeps img_close_null in both branches and no listener is attached to it here.
        if (b) {
            btn_open_trunk.setBackgroundResource(R.drawable.btn_open_box);
            btn_close_trunk.setBackgroundResource(R.drawable.img_close_null);
            tv_open_trunk.setTextColor(Color.parseColor("#ffffff"));
            btn_open_trunk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行开后备箱指令
                    CarOta.getInstance().ExuSpecialCarOtaCmd(CarOta.EnumOtaCommand.TO);
                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                        Log.d(LogTag.TEMP, " 执行开后备箱-->> ");
                    }
                    LayoutUtils.showProgressDialog("", "执行中.", false);
                    MobclickAgentEx.onEvent(CarStatePage.this.getContext(), "VehicleControlPage", "开后备箱");
                }
            });
        } else {
            // Unsupported: greyed open button and dark label text.
            btn_open_trunk.setBackgroundResource(R.drawable.img_open_box_null);
            btn_close_trunk.setBackgroundResource(R.drawable.img_close_null);
            tv_open_trunk.setTextColor(Color.parseColor("#313131"));
        }
    }
}
