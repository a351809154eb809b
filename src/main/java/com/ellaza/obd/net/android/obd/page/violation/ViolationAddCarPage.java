/*
 * Lets the user enter a car's city, plate number, frame number and engine number, either adding a
 * new car or editing or deleting one passed in through the "carInfoBean" argument. The current
 * CityAuthorityBean decides which of the frame and engine rows show, their hints and their maximum
 * lengths, and validateInputIsWrong checks the input against the same rules. Save either posts a
 * new car, handled by queryListener, or posts an edit, handled by modifyListener; delete posts the
 * plate, handled by deleteListener. On success each listener updates CarStorageManager and moves
 * on to ViolationInfoPage, with view work posted through runOnui. The static city field, read in
 * onResume and cleared in onDestroy, carries a chosen city into this page.
 */
package com.ellaza.obd.net.android.obd.page.violation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.AsyncTaskEx;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserIdAndType;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.OBDHttpHandler;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.sp.PreferencesConfig;
import com.ellaza.obd.net.android.obd.Constants;
import com.ellaza.obd.net.android.obd.bean.CarInfoBean;
import com.ellaza.obd.net.android.obd.bean.CarViolationsBean;
import com.ellaza.obd.net.android.obd.bean.CityAuthorityBean;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.violation.CarStorageManager;
import com.ellaza.obd.net.android.obd.violation.ViolationFileHelper;
import com.umeng.social.MobclickAgentEx;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章查询添加车辆界面
 */
public class ViolationAddCarPage extends TitlebarFragment implements View.OnClickListener {

    private static final String TAG = "ViolationAddCarPage";
    public static final int connectTimeOut = 60;
    /**
     * Bundle key under which queryListener passes the parsed CarViolationsBean on to
     * ViolationInfoPage.
     */
    public static final String CAR_VIOLATION_STRING = "carviolation";
    private RelativeLayout rl_city;

    private TextView tv_city;
    private TextView tv_cityNickName;
    private TextView et_carNum;
    private TextView et_carFrameNum;

    private TextView et_engineNum;
    private TextView tv_save;
    private TextView tv_delete;
    private RelativeLayout rl_engineNum;
    private RelativeLayout rl_carFrame;
    /**
     * Rules of the city now in force. initCityBean sets a Beijing default, onResume replaces it
     * with the passed car's city or the picked city, and initRegular, validation and both requests
     * read it.
     */
    private CityAuthorityBean cityAuthorityBean;
    /**
     * Taken from getContext() in initView and null before that; resources, toasts and the HTTP
     * handlers all need it.
     */
    private Context mContext;
    /**
     * Set only in onResume, from the picked city's name, and sent as the "province" parameter; it
     * stays null when no city was picked.
     */
    private String provinceName;
    private View contentView;
    /**
     * The stored car being edited, from the "carInfoBean" argument; null when adding. Delete and
     * modify use it to find the old entry and its plate.
     */
    private CarInfoBean carInfoFromInfoPage;
    //存放城市选择页选中的城市（cityName为城市名，addr为简称）
    public static CityAuthorityBean city;
    /**
     * Working copy that gets saved and passed on. onResume seeds it from the passed car in edit
     * mode, and buildCarinfoBean refreshes it from the fields and city.
     */
    private CarInfoBean carInfoBean = new CarInfoBean();
    /**
     * Set when an edit request is sent; queryListener reads it to choose between opening the info
     * page and deleting the old car, and clears it in every status branch.
     */
    private boolean isModify = false;
    private CityAuthorityBean cityBeanFromInfoPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container's layout parameters are applied to the root
        // here.
        View view = inflater.inflate(R.layout.layout_violation_addcar, null);
        contentView = view;
        // initView must run before setListener, because the listeners are attached to the views it
        // finds.
        initView(view);
        setListener();
        return view;
    }

    public void initView(View view) {
        tv_city = (TextView) view.findViewById(R.id.tv_text_city);
        tv_cityNickName = (TextView) view.findViewById(R.id.tv_nickname_city);
        et_carNum = (TextView) view.findViewById(R.id.et_car_number_city);
        et_carFrameNum = (TextView) view.findViewById(R.id.et_text_carFrameNum);
        et_engineNum = (TextView) view.findViewById(R.id.et_text_engineNum);
        tv_save = (TextView) view.findViewById(R.id.tv_violation_addCar_save);
        tv_delete = (TextView) view.findViewById(R.id.tv_violation_addCar_delete);
        rl_engineNum = (RelativeLayout) view.findViewById(R.id.rl_engine_number_violation);
        rl_carFrame = (RelativeLayout) view.findViewById(R.id.rl_car_frame_violation);
        rl_city = (RelativeLayout) view.findViewById(R.id.rl_query_city_violation);
        // Fetched before initRegular, which needs it to load hint strings.
        mContext = getContext();
        // Must come before initRegular, which reads the default bean built here; it also fills the
        // two city labels.
        initCityBean();
        initRegular(cityAuthorityBean);
    }

    public void setListener() {
        rl_city.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    /**
     * 初始正则化判断
     */
    private void initRegular(CityAuthorityBean cityAuthorityBean) {
        // Row visibility is also what validateInputIsWrong tests, so hiding a row drops its field
        // from validation.
        if (cityAuthorityBean.isEngine()) {
            rl_engineNum.setVisibility(View.VISIBLE);
        } else {
            rl_engineNum.setVisibility(View.GONE);
        }
        if (cityAuthorityBean.isClass_()) {
            rl_carFrame.setVisibility(View.VISIBLE);
        } else {
            rl_carFrame.setVisibility(View.GONE);
        }
        // A count of 0 means no fixed length: the generic hint is used and input is capped at 30
        // characters. Otherwise the hint names the count and the cap equals it; for example
        // classno 17 gives a 17-character limit.
        int classno = cityAuthorityBean.getClassno();
        if (classno == 0) {
            et_carFrameNum.setHint(mContext.getResources().getString(R.string.text_violation_add_carFrame_hint1));
        } else {
            et_carFrameNum.setHint(mContext.getResources().getString(R.string.text_violation_add_carFrame_hint2, classno));
        }
        int engineno = cityAuthorityBean.getEngineno();
        if (engineno == 0) {
            et_engineNum.setHint(mContext.getResources().getString(R.string.text_violation_add_engine_hint1));
        } else {
            et_engineNum.setHint(mContext.getResources().getString(R.string.text_violation_add_engine_hint2, engineno));
        }
        // setFilters replaces any earlier filter array, so a later call for a new city resets the
        // caps instead of stacking them.
        et_carFrameNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter((classno != 0) ? classno : 30)});
        et_engineNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter((engineno != 0) ? engineno : 30)});
        // The plate number field holds 6 characters; the city abbreviation in tv_cityNickName is
        // prefixed separately when a full plate is built.
        et_carNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    /**
     * 从网络上删除车辆信息
     */
    private void deleteCarFromNet(String carNum) {
        // Posts token, product, userid and the plate under "hphm" to the delete URL;
        // deleteListener handles the response.
        UserIdAndType idAndType = UserCenter.getInstance().getCurrentIdAndType();
        HttpHandler handler = new OBDHttpHandler(mContext);
        handler.setRequest(URLConfigs.VIOLATION_DELETE_URL, HttpHandler.HttpRequestType.POST);
        handler.addParameter("token", UserCenter.getInstance().getCurrentUserToken());
        handler.addParameter("product", Constants.APP_MARK);
        handler.addParameter("userid", idAndType.userId);
        handler.addParameter("hphm", carNum);
        handler.setHttpHandlerListener(deleteListener);
        // The HUD is shown just before the request starts; deleteListener dismisses it.
        if (handler.getStatus() != AsyncTaskEx.Status.FINISHED) {
            LayoutUtils.showHud(getActivity(), mContext.getResources().getString(R.string.text_delete));
            handler.execute();
        }
    }

    /**
     * Handles the delete response. Any code other than 503 or 202 is parsed as JSON where status
     * 200 means success. A missing "status" or "message" key throws JSONException and ends in the
     * data-error toast.
     */
    private HttpHandler.HttpHandlerListener deleteListener = new HttpHandler.HttpHandlerListener() {
        @Override
        public void onResponse(int responseCode, String content, byte[] responsePayload) {
            // HTTP 503 and 202 only dismiss the HUD and show the network-unavailable or timeout
            // toast.
            switch (responseCode) {
                case 503: {
                    runOnui(new Runnable() {
                        @Override
                        public void run() {
                            LayoutUtils.disHud();
                            StringUtil.toastStringLong(R.string.event_network_is_unavialable);
                        }
                    });

                }
                break;
                case 202: {
                    runOnui(new Runnable() {
                        @Override
                        public void run() {
                            LayoutUtils.disHud();
                            StringUtil.toastStringLong(R.string.text_violation_netTimeOut);
                        }
                    });
                }
                break;
                default: {
                    try {
                        JSONObject json = new JSONObject(new String(responsePayload, "UTF-8"));
                        int status = json.getInt("status");
                        String message = json.getString("message");
                        switch (status) {
                            case 200: {
                                if (Log.isLoggable(LogTag.TEMP, 2)) {
                                    Log.e(LogTag.TEMP, " 删除车辆成功-->> ");
                                }
                                // The local entry is removed before any UI work. buildCarinfoBean
                                // then refreshes carInfoBean from the fields for the bundle passed
                                // on.
                                deleteCar();
                                buildCarinfoBean();
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        // If the deleted car was the last stored one, the activity
                                        // is finished; otherwise the info page opens with
                                        // carInfoBean.
                                        if (CarStorageManager.getInstance().getAllCarList().size() <= 0) {
                                            getActivity().finish();
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("carInfoBean", carInfoBean);
                                            getTitlebarActivity().showFragment(new ViolationInfoPage(), false, bundle, true);
                                        }
                                    }
                                });
                            }
                            break;
                            default: {
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        // Any other status shows the server's message text
                                        // unchanged.
                                        StringUtil.toastStringLong(message);
                                    }
                                });
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnui(new Runnable() {
                            @Override
                            public void run() {
                                LayoutUtils.disHud();
                                StringUtil.toastStringLong(R.string.text_violation_dataError);
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        // The body is decoded as UTF-8, a charset every Java platform supports, so
                        // this branch does not occur in practice.
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };
    /**
     * Handles the edit response. Status 200 replaces the local entry through modifyCar and opens
     * ViolationInfoPage, and 1003 is handled as a lost login. 1001, 1002, 1004 and any other
     * status only toast the server message. Every outcome except the JSON and encoding failures
     * records an IllegalQueryPage analytics event.
     */
    private HttpHandler.HttpHandlerListener modifyListener = new HttpHandler.HttpHandlerListener() {
        @Override
        public void onResponse(int responseCode, String content, byte[] responsePayload) {
            switch (responseCode) {
                case 503: {
                    runOnui(new Runnable() {
                        @Override
                        public void run() {
                            LayoutUtils.disHud();
                            StringUtil.toastStringLong(R.string.event_network_is_unavialable);
                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                        }
                    });

                }
                break;
                case 202: {
                    runOnui(new Runnable() {
                        @Override
                        public void run() {
                            LayoutUtils.disHud();
                            StringUtil.toastStringLong(R.string.text_violation_netTimeOut);
                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                        }
                    });
                }
                break;
                default: {
                    try {
                        JSONObject json = new JSONObject(new String(responsePayload, "UTF-8"));
                        int status = json.getInt("status");
                        String message = json.getString("message");
                        switch (status) {
                                case 200: {
                                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                                        Log.e(LogTag.TEMP, " 更新成功-->> ");
                                    }
                                    // modifyCar runs before the page switch is posted, so local
                                    // storage already has the edit applied when ViolationInfoPage
                                    // opens.
                                    modifyCar();
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            getTitlebarActivity().showFragment(new ViolationInfoPage(), true);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑成功");
                                        }
                                    });
                                }
                                break;
                                case 1001: {
                                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                                        Log.d(LogTag.TEMP, " message-->> " + message);
                                    }
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            StringUtil.toastStringLong(message);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                                        }
                                    });
                                }
                                break;
                                case 1002: {
                                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                                        Log.d(LogTag.TEMP, " message-->> " + message );
                                    }
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            StringUtil.toastStringLong(message);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                                        }
                                    });
                                }
                                break;
                                case 1003: {
                                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                                        Log.d(LogTag.TEMP, " message-->> " + message);
                                    }
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            StringUtil.toastStringLong(R.string.tip_notLogin);
                                            // On status 1003 the tip_notLogin toast is shown, this
                                            // activity is finished, PageManager is asked to finish
                                            // all pages, and LoginPage is opened.
                                            getActivity().finish();
                                            PageManager.ManagerHolder.pageManager.finishAll();
                                            PageManager.ManagerHolder.pageManager.goPage(LoginPage.class);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                                        }
                                    });
                                }
                                break;
                                case 1004: {
                                    if (Log.isLoggable(LogTag.TEMP, 2)) {
                                        Log.d(LogTag.TEMP, " message-->> " + message);
                                    }
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            StringUtil.toastStringLong(message);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                                        }
                                    });
                                }
                                break;
                                default: {
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            // 1001, 1002, 1004 and this default branch all behave
                                            // the same: dismiss the HUD, toast the server message,
                                            // record the failure event.
                                            StringUtil.toastStringLong(message);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑失败");
                                        }
                                    });
                                }
                                break;
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnui(new Runnable() {
                            @Override
                            public void run() {
                                LayoutUtils.disHud();
                                StringUtil.toastStringLong(R.string.text_violation_dataError);
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    /**
     * 本地修改车辆信息
     */
    private void modifyCar() {
        // Deletes the stored entry for carInfoFromInfoPage, then saveCar rebuilds carInfoBean from
        // the fields and saves it. This needs carInfoFromInfoPage, so it only fits edit mode.
        buildCarinfoBean();
        CarStorageManager.getInstance().deleteCar(carInfoFromInfoPage);
        saveCar();
    }

    /**
     * 保存车辆信息到本地
     */
    private void saveCar() {
        try {
            buildCarinfoBean();
            // A JSONException from storage is only printed; callers go on to navigate whether or
            // not the save went through.
            CarStorageManager.getInstance().saveCar(carInfoBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 运行在UI线程上
     */
    public void runOnui(Runnable runnable) {
        // getActivity() returns null once the fragment is detached (the user has left the page);
        // the work is then dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * 初始化相关信息
     */
    private void buildCarinfoBean() {
        // Hidden rows still contribute their text, which may be empty. carType and registno are
        // not touched here, so they keep the values copied in onResume.
        carInfoBean.setCityAuthorityBean(cityAuthorityBean);
        carInfoBean.setCarNum(et_carNum.getText().toString());
        carInfoBean.setClassno(et_carFrameNum.getText().toString());
        carInfoBean.setEngineno(et_engineNum.getText().toString());
    }

    /**
     * 本地删除车辆信息
     */
    private void deleteCar() {
        // Removes the entry passed in from the info page; carInfoFromInfoPage is null in add mode.
        CarStorageManager.getInstance().deleteCar(carInfoFromInfoPage);
    }

    private void initCityBean() {
        // Default city used until onResume applies a passed car or a picked city. It is Beijing
        // with status 1, the frame number not asked for, and the engine number asked for with no
        // fixed length, so capped at 30.
        cityAuthorityBean = new CityAuthorityBean();
        cityAuthorityBean.setCityName("北京");
        cityAuthorityBean.setCityCode("beijing");
        cityAuthorityBean.setAddr("京");
        cityAuthorityBean.setStatus(1);
        cityAuthorityBean.setClass_(false);
        cityAuthorityBean.setClassno(0);
        cityAuthorityBean.setEngine(true);
        cityAuthorityBean.setEngineno(0);
        tv_city.setText("北京");
        tv_cityNickName.setText("京");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the city picker. On return, onResume applies whatever the static city field
            // then holds.
            case R.id.rl_query_city_violation: {
                ViolationCityPage cityPage = new ViolationCityPage();
                getTitlebarActivity().showFragment(cityPage, true);
            }
            break;
            case R.id.tv_violation_addCar_save: {
                // validateInputIsWrong returns true when the input is rejected and has already
                // shown its own toast, so nothing more happens here.
                if (!validateInputIsWrong()) {
                    // The delete button doubles as the mode flag. onResume makes it visible only
                    // when a car was passed in, so GONE means add and anything else means edit.
                    if (tv_delete.getVisibility() == View.GONE) {
                        // queryViolationFromNet reads carInfoBean, so the fields are copied into
                        // it first.
                        buildCarinfoBean();
                        queryViolationFromNet(carInfoBean, cityAuthorityBean);
                    } else {
                        modifyViolationOnNet();
                    }
                }
            }
            break;
            case R.id.tv_violation_addCar_delete: {
                // Records the delete tap for analytics before the confirmation is shown; the
                // delete itself waits for confirmation.
                MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "删除");
                showConfirmDeleteDialog();
            }
            break;
        }
    }

    private void showConfirmDeleteDialog() {
        // Only the popup's confirm callback starts the delete; closing the popup another way sends
        // nothing.
        LayoutUtils.showPopWindow(contentView, "删除", "确认是否删除车辆？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plate sent for deletion is the stored car's, the one deleteCar removes locally.
                deleteCarFromNet(carInfoFromInfoPage.getCarLicenceNum());
                buildCarinfoBean();
                LayoutUtils.getPopupWindow().dismiss();
            }
        });
    }

    /**
     * 修改数据到网络上
     */
    private void modifyViolationOnNet() {

        // Posts to the edit URL with modifyListener. Unlike the add request, it sends no pushid or
        // push_tf.
        HttpHandler httpHandler = new OBDHttpHandler(mContext);
        httpHandler.setRequest(URLConfigs.VIOLATION_EDIT_URL, HttpHandler.HttpRequestType.POST);
        httpHandler.addParameter("token", UserCenter.getInstance().getCurrentUserToken());
        httpHandler.addParameter("product", Constants.APP_MARK);
        httpHandler.addParameter("userid", UserCenter.getInstance().getCurrentIdAndType().userId);
        httpHandler.addParameter("city", cityAuthorityBean.getCityName());
        httpHandler.addParameter("citypinyin", cityAuthorityBean.getCityCode());
        httpHandler.addParameter("province", provinceName);
        // The full plate is the shown abbreviation followed by the typed number; for example 京
        // plus A12345 gives 京A12345. It is both sent as "hphm" and used in the duplicate check.
        String plate = tv_cityNickName.getText().toString() + et_carNum.getText().toString();
        httpHandler.addParameter("hphm", plate);
        // carInfoBean takes the fields and the current city first, so the edited numbers are sent.
        buildCarinfoBean();
        // classno and engineno are sent only when the current city asks for them, read from the
        // freshly built carInfoBean.
        if (carInfoBean.getCityAuthorityBean().isClass_()) {
            httpHandler.addParameter("classno", carInfoBean.getClassno());
        }
        if (carInfoBean.getCityAuthorityBean().isEngine()) {
            httpHandler.addParameter("engineno", carInfoBean.getEngineno());
        }
        // The edit request is sent unless the new full plate (abbreviation plus number) equals,
        // ignoring case, the plate of another stored car: that shows the car-exists message and
        // nothing goes to the server.
        boolean exists = false;
        for (CarInfoBean carInfo : CarStorageManager.getInstance().getAllCarList()) {
            exists |= !carInfo.getCarLicenceNum().equals(carInfoFromInfoPage.getCarLicenceNum()) && carInfo.getCarLicenceNum().equalsIgnoreCase(plate);
        }
        if (exists) {
            Toast.makeText(mContext, R.string.tip_violationAdd_carExist, Toast.LENGTH_LONG).show();
        } else {
            // isModify is set only after the duplicate check passes, just before the request is
            // handed its listener and run.
            isModify = true;
            httpHandler.setHttpHandlerListener(modifyListener);
            if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
                LayoutUtils.showHud(getActivity(), mContext.getResources().getString(R.string.text_loading));
                httpHandler.execute();
            }
        }
    }

    /**
     * 校验车辆信息是否合法
     */
    private boolean validateInputIsWrong() {
        // Returns true and shows exactly one toast when any input is wrong, false when all pass.
        // Plate, engine and frame errors are worked out separately, then one combined message is
        // chosen.
        boolean engineIsNull = false;
        boolean frameIsNull = false;
        boolean carFlag;
        boolean engineFlag;
        boolean frameFlag;
        boolean result = true;
        // A visible but empty engine field is tracked separately, so the single-error toast can
        // say the field is empty instead of naming a required length.
        if (rl_engineNum.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_engineNum.getText().toString())) {
            engineIsNull = true;
        }
        if (rl_carFrame.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_carFrameNum.getText().toString())) {
            frameIsNull = true;
        }
        //验证车牌号输入错误
        if (!TextUtils.isEmpty(et_carNum.getText().toString()) && et_carNum.getText().toString().trim().length() == 6) {
            carFlag = false;
        } else {
            carFlag = true;
        }
        //验证车辆引擎信息输入错误
        if (engineIsNull || (rl_engineNum.getVisibility() == View.VISIBLE && cityAuthorityBean.getEngineno() != 0 && (TextUtils.isEmpty(et_engineNum.getText().toString()) ||
                et_engineNum.getText().toString().length() != cityAuthorityBean.getEngineno()))) {
            // The engine number is wrong when its row is visible and either it is empty or the
            // city fixes a length (engineno not 0) that the untrimmed text does not match. For
            // example, engineno 6 with "1234" entered sets this flag.
            engineFlag = true;
        } else {
            engineFlag = false;
        }
        //验证车架信息输入错误
        if (frameIsNull || (rl_carFrame.getVisibility() == View.VISIBLE && cityAuthorityBean.getClassno() != 0 && (TextUtils.isEmpty(et_carFrameNum.getText().toString()) ||
                et_carFrameNum.getText().toString().length() != cityAuthorityBean.getClassno()))) {
            // Same rule for the frame number against classno; with classno 0 any non-empty text
            // passes.
            frameFlag = true;
        } else {
            frameFlag = false;
        }
        // Combinations are tested from three errors down to one. For example, a bad plate and a
        // bad engine number with a good frame number give tip_violationAdd_two_notFrame, never the
        // plate-only message.
        if (carFlag && engineFlag && frameFlag) {
            Toast.makeText(mContext, R.string.tip_violationAdd_three, Toast.LENGTH_LONG).show();
        } else if (carFlag && engineFlag) {
            Toast.makeText(mContext, R.string.tip_violationAdd_two_notFrame, Toast.LENGTH_LONG).show();
        } else if (carFlag && frameFlag) {
            Toast.makeText(mContext, R.string.tip_violationAdd_two_notEngine, Toast.LENGTH_LONG).show();
        } else if (engineFlag && frameFlag) {
            Toast.makeText(mContext, R.string.tip_violationAdd_two_notCar, Toast.LENGTH_LONG).show();
        } else if (carFlag) {
            Toast.makeText(mContext, R.string.tip_violationAdd_CarNum, Toast.LENGTH_LONG).show();
        } else if (engineFlag) {
            // Only single-error messages tell empty from wrong length; for example engineno 6 with
            // "1234" gives tip_violationAdd_engine formatted with 6.
            Toast.makeText(mContext, engineIsNull ? mContext.getResources().getString(R.string.tip_violationAdd_engineNull) :
                    mContext.getResources().getString(R.string.tip_violationAdd_engine, cityAuthorityBean.getEngineno()), Toast.LENGTH_LONG).show();
        } else if (frameFlag) {
            Toast.makeText(mContext, frameIsNull ? mContext.getResources().getString(R.string.tip_violationAdd_fragmeNull) :
                    mContext.getResources().getString(R.string.tip_violationAdd_fragme, cityAuthorityBean.getClassno()), Toast.LENGTH_LONG).show();
        } else {
            // Reached only when none of the three flags is set.
            result = false;
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        getTitlebar().setTitle(R.string.title_add_car_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the city picker. In edit mode the fields
        // are refilled from the passed car each time, before any picked city is applied.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getSerializable("carInfoBean") != null) {
            if (Log.isLoggable(LogTag.TEMP, 2)) {
                Log.d(LogTag.TEMP, " data-->> " + arguments.getSerializable("carInfoBean"));
            }
            carInfoFromInfoPage = (CarInfoBean) arguments.getSerializable("carInfoBean");
            cityAuthorityBean = carInfoFromInfoPage.getCityAuthorityBean();
            cityBeanFromInfoPage = cityAuthorityBean;
            // carInfoBean starts as a copy of the passed car and so keeps carType and registno,
            // which buildCarinfoBean never sets.
            carInfoBean.setCityAuthorityBean(carInfoFromInfoPage.getCityAuthorityBean());
            carInfoBean.setClassno(carInfoFromInfoPage.getClassno());
            carInfoBean.setCarNum(carInfoFromInfoPage.getCarNum());
            carInfoBean.setEngineno(carInfoFromInfoPage.getEngineno());
            carInfoBean.setCarType(carInfoFromInfoPage.getCarType());
            carInfoBean.setRegistno(carInfoFromInfoPage.getRegistno());
            tv_city.setText(cityAuthorityBean.getCityName());
            et_carNum.setText(carInfoFromInfoPage.getCarNum());
            tv_cityNickName.setText(cityAuthorityBean.getAddr());
            // A stored value of "选填" is not copied in, so the field keeps showing its hint.
            if (!("选填".equals(carInfoFromInfoPage.getEngineno()))) {
                et_engineNum.setText(carInfoFromInfoPage.getEngineno());
            }
            if (!("选填".equals(carInfoFromInfoPage.getClassno()))) {
                et_carFrameNum.setText(carInfoFromInfoPage.getClassno());
            }
            // Making delete visible also switches Save to edit mode, as onClick tells the modes
            // apart by this button.
            tv_delete.setVisibility(View.VISIBLE);
            initRegular(cityAuthorityBean);
        }
        // A picked city is applied after the passed car, so it overrides the car's city, labels
        // and row rules.
        if (city != null) {
            provinceName = city.getCityName();
            tv_city.setText(city.getCityName());
            tv_cityNickName.setText(city.getAddr());
            cityAuthorityBean = city;
            initRegular(cityAuthorityBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // city is static and outlives this fragment; clearing it keeps a later instance from
        // starting with an earlier pick.
        city = null;
    }

    /**
     * 向网络请求查询车辆违章信息
     */
    private void queryViolationFromNet(CarInfoBean carInfoBean, CityAuthorityBean cityBean) {

        // Used for adding. It posts every field, including classno and engineno even when the city
        // does not ask for them, plus pushid and push_tf, and queryListener handles the response.
        HttpHandler httpHandler = new OBDHttpHandler(mContext);
        httpHandler.setRequest(URLConfigs.VIOLATION_SAVE_URL, HttpHandler.HttpRequestType.POST);
        httpHandler.addParameter("token", UserCenter.getInstance().getCurrentUserToken());
        httpHandler.addParameter("product", Constants.APP_MARK);
        httpHandler.addParameter("userid", UserCenter.getInstance().getCurrentIdAndType().userId);
        httpHandler.addParameter("city", cityBean.getCityName());
        httpHandler.addParameter("citypinyin", cityBean.getCityCode());
        httpHandler.addParameter("province", provinceName);
        httpHandler.addParameter("pushid", PreferencesConfig.AIXINTUI_TOKEN.get());
        httpHandler.addParameter("push_tf", "0");
        httpHandler.addParameter("hphm", carInfoBean.getCarLicenceNum());
        httpHandler.addParameter("classno", carInfoBean.getClassno());
        httpHandler.addParameter("engineno", carInfoBean.getEngineno());
        httpHandler.setHttpHandlerListener(queryListener);
        // 先判断集合中是否已经存在该车辆信息，如果存在，提示用户该车辆已存在。
        List<CarInfoBean> list = CarStorageManager.getInstance().getAllCarList();
        // The duplicate check runs after the handler is prepared but before it runs, so a
        // duplicate returns with no HUD shown and no request sent.
        for (CarInfoBean carInfo : list) {
            // Compared ignoring case against abbreviation plus typed number; for example a stored
            // 京a12345 matches 京A12345.
            if ((carInfo.getCarLicenceNum()).equalsIgnoreCase((tv_cityNickName.getText().toString() + et_carNum.getText().toString()))) {
                Toast.makeText(mContext, R.string.tip_violationAdd_carExist, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
            LayoutUtils.showHud(getActivity(), mContext.getResources().getString(R.string.text_loading));
            httpHandler.execute();
        } else {
            // When the handler reports FINISHED no request is sent, and a server-busy toast is
            // shown instead.
            runOnui(new Runnable() {
                @Override
                public void run() {
                    StringUtil.toastStringLong("服务器繁忙");
                }
            });

        }
    }

    /**
     * Handles the add response. Unlike the other two listeners, success is status 0 and "message"
     * is optional, defaulting to an empty string. 1003 is handled as a lost login, and any other
     * non-zero status toasts the message.
     */
    private HttpHandler.HttpHandlerListener queryListener = new HttpHandler.HttpHandlerListener() {
        @Override
        public void onResponse(int responseCode, String content, byte[] responsePayload) {
            switch (responseCode) {
                case 503: {
                    runOnui(new Runnable() {
                        @Override
                        public void run() {
                            LayoutUtils.disHud();
                            StringUtil.toastStringLong(R.string.event_network_is_unavialable);
                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                        }
                    });
                }
                break;
                case 202: {
                    runOnui(new Runnable() {
                        @Override
                        public void run() {
                            LayoutUtils.disHud();
                            StringUtil.toastStringLong(R.string.text_violation_netTimeOut);
                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                        }
                    });
                }
                break;
                default:{
                    try {
                        JSONObject json = new JSONObject(new String(responsePayload, "UTF-8"));
                        String message = "";
                        if (json.has("message")) {
                            message = json.getString("message");
                        }
                        final String message1 = message;
                        int status = json.getInt("status");
                        /**
                         * 0:保存车辆及违章信息到本地
                         *   修改时从网络删除原车辆，否则跳转显示页面
                         * 其他 复位修改状态+请求失败
                         */
                        switch(status){
                            case 1001:{
                                if (isModify) {
                                    isModify = false;
                                }
                                if (Log.isLoggable(LogTag.TEMP, 2)) {
                                    Log.d(LogTag.TEMP, " message-->> " + message1 );
                                }
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        StringUtil.toastStringLong(message1);
                                    }
                                });
                                // In this branch and the other non-login failures the analytics
                                // event is recorded straight away, not inside the posted runnable.
                                MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                            }
                            break;
                            case 1002: {
                                if (isModify) {
                                    isModify = false;
                                }
                                if (Log.isLoggable(LogTag.TEMP, 2)) {
                                    Log.d(LogTag.TEMP, " message-->> " + message1 );

                                }
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        StringUtil.toastStringLong(message1);
                                    }
                                });
                                MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                            }
                            break;
                            case 1003:{
                                if (isModify) {
                                    isModify = false;
                                }
                                if (Log.isLoggable(LogTag.TEMP, 2)) {
                                    Log.d(LogTag.TEMP, "message -->> " + message1);
                                }
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        StringUtil.toastStringLong(R.string.tip_notLogin);
                                        getActivity().finish();
                                        PageManager.ManagerHolder.pageManager.finishAll();
                                        PageManager.ManagerHolder.pageManager.goPage(LoginPage.class);
                                        MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                                    }
                                });
                            }
                            break;
                            case 1004: {
                                if (isModify) {
                                    isModify = false;
                                }
                                if (Log.isLoggable(LogTag.TEMP, 2)) {
                                    Log.d(LogTag.TEMP, " message-->> " + message1);
                                }
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        StringUtil.toastStringLong(message1);
                                    }
                                });
                                MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                            }
                            break;
                            case 0:{
                                // The car and its parsed violations are saved locally before any
                                // navigation. The bundle carries the same carInfoBean and
                                // CarViolationsBean.
                                saveCar();
                                CarViolationsBean carViolationsBean = ViolationFileHelper.jsonToViolationsFromNet(json);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(CAR_VIOLATION_STRING, carViolationsBean);
                                bundle.putSerializable("carInfoBean", carInfoBean);
                                CarStorageManager.getInstance().saveViolations(carInfoBean, carViolationsBean);
                                // In the modify case no page change happens in this branch.
                                // deleteCarFromNet shows the HUD again, and deleteListener
                                // dismisses it and navigates.
                                if (isModify) {
                                    isModify = false;
                                    deleteCarFromNet(carInfoFromInfoPage.getCarLicenceNum());
                                } else {
                                    runOnui(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutUtils.disHud();
                                            // In add mode this is the only success exit: the HUD
                                            // is dismissed and ViolationInfoPage opens with the
                                            // bundle.
                                            getTitlebarActivity().showFragment(new ViolationInfoPage(), false, bundle, false);
                                            MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加成功");
                                        }
                                    });
                                }
                            }
                            break;
                            default:{
                                if (isModify) {
                                    isModify = false;
                                }
                                runOnui(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutUtils.disHud();
                                        StringUtil.toastStringLong(message1);
                                    }
                                });
                                MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "添加失败");
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed or incomplete JSON ends here with the HUD dismissed and a
                        // data-error toast; isModify is left unchanged.
                        runOnui(new Runnable() {
                            @Override
                            public void run() {
                                LayoutUtils.disHud();
                                StringUtil.toastStringLong(R.string.text_violation_dataError);
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always available on Java platforms, so this branch does not
                        // occur in practice.
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

}
