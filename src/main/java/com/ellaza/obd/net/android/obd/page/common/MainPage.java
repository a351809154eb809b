/*
 * Hosts a bottom tab bar whose four radio buttons swap one of four fixed fragments into the
 * base_main container, and reacts to vehicle-file events from the SDK. When a vehicle file
 * arrives, it fills the application's shared Session and then checks SIM expiry over HTTP a single
 * time, showing a warning dialog for states 1 to 3. Missing SN or car setup sends the user to the
 * binding page or the add-car page after a 500 ms delay. initData reads the vehicle info from the
 * page data and refreshes its oil price for the stored city. onResume asks for the vehicle file
 * again after 100 ms unless the switch model is on.
 */
package com.ellaza.obd.net.android.obd.page.common;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Session;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.sp.PreferencesConfig;
import com.ellaza.obd.net.android.obd.bean.OilsettingServer;
import com.ellaza.obd.net.android.obd.page.BindingDevicePage;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.SIMCardRenewActivity;
import com.ellaza.obd.net.android.obd.page.SIMCardRenew.model.SIMTermState;
import com.ellaza.obd.net.android.obd.page.carinfo.AddCarInfoPage;
import com.ellaza.obd.net.android.obd.page.main.CheckupDeepPage;
import com.ellaza.obd.net.android.obd.page.main.TripPage;
import com.ellaza.obd.net.android.obd.page.main.UserCenterPage;
import com.ellaza.obd.net.android.obd.page.main.VehicleConditionPage;
import com.ellaza.obd.net.android.obd.page.oil.data.CityListData;
import com.umeng.social.MobclickAgentEx;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MainPage extends AppPage implements View.OnClickListener {
    private final static String TAG = "MainPage";

    /**
     * The tab bar's height is exposed through getBottomHeight.
     */
    @ViewInject(R.id.rg_tab_main)
    private RadioGroup rgTab;
    @ViewInject(R.id.rb_route)
    private RadioButton rbRoute;
    @ViewInject(R.id.rb_vehicleCondition)
    private RadioButton rbVehicleCondition;
    @ViewInject(R.id.rb_examinations)
    private RadioButton rbExaminations;
    @ViewInject(R.id.rb_mine)
    private RadioButton rbMine;

    /**
     * These four values are both the indices into pageArray and the arguments to showPage and
     * getCurrentPage.
     */
    public static final int TRIP_PAGE = 0;
    public static final int VEHICLE_CONDITION_PAGE = 1;
    public static final int CHECKUP_DEEP_PAGE = 2;
    public static final int USER_CENTER_PAGE = 3;

    /**
     * Holds the last index passed to showPage. getCurrentPage uses it to forward key and
     * activity-result events to the visible tab.
     */
    private int currentPagePosition;

    private PageAdapter pageAdapter;

    /**
     * Returns the MainPage whose initView ran most recently, or null if none has run yet.
     */
    public static MainPage getInstance() {
        return instance;
    }

    private static MainPage instance;

    /**
     * Assigned only in setSession. checkSIMCard reads userId, sn and token from it, so it must not
     * run before setSession.
     */
    private Session session;
    /**
     * Set at the start of the first SIM check and never cleared in this class. Repeated
     * vehicle-file successes, such as one on each resume, therefore trigger at most one SIM
     * request per page instance.
     */
    private boolean isCheckSIMCardState;
    /**
     * Comes from the page data in initData. The oil price update changes and saves it, and it is
     * passed on to AddCarInfoPage when no car is set.
     */
    private ObdSetVehicleInfo mObdSetVehicleInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_main);
        // The adapter builds all four fragments here, before initView shows the first tab through
        // it.
        this.pageAdapter = new PageAdapter();
    }

    public int getCurrentPagePosition() {
        return currentPagePosition;
    }

    @Override
    public void initView() {
        // The static instance is published here rather than in onCreate, so getInstance returns
        // null until the view is initialised.
        instance = this;
        pageAdapter.showPage(TRIP_PAGE);
    }

    /**
     * Filled once by the PageAdapter constructor. Each tab reuses the same fragment object every
     * time it is shown, and showPage is never given a new instance.
     */
    private Fragment[] pageArray;

    private class PageAdapter {
        public PageAdapter() {
            pageArray = new Fragment[4];
            pageArray[TRIP_PAGE] = new TripPage();
            pageArray[VEHICLE_CONDITION_PAGE] = new VehicleConditionPage();
            pageArray[CHECKUP_DEEP_PAGE] = new CheckupDeepPage();
            pageArray[USER_CENTER_PAGE] = new UserCenterPage();
        }

        /**
         * The page argument must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException
         * before the position is used.
         */
        public void showPage(int page) {
            // The position is recorded even when replacePageView skips the transaction because the
            // activity is gone or finishing.
            currentPagePosition = page;
            replacePageView(pageArray[page]);
        }
    }

    @Override
    public void setListener() {
        rbRoute.setOnClickListener(this);
        rbVehicleCondition.setOnClickListener(this);
        rbExaminations.setOnClickListener(this);
        rbMine.setOnClickListener(this);

        // Only the vehicle-file events below are handled. Any other event number falls through the
        // switch and does nothing beyond the base onEvent call.
        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int event, Object o) {
                super.onEvent(event, o);
                switch (event) {
                    case Manager.Event.getVehicleFileSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "获取车辆档案成功 -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        // The session must be filled before checkSIMCard, because the SIM request
                        // takes its parameters and token header from it.
                        ObdSetVehicleInfo info = (ObdSetVehicleInfo) o;
                        setSession(info);
                        if (!isCheckSIMCardState)
                            checkSIMCard();
                        break;
                    case Manager.Event.getVehicleFileNotBindSn:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "未绑定sn -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        // Posting on a view delays the redirect by 500 ms on the UI thread. With
                        // simulation on, nothing happens, neither the toast nor the page jump.
                        rbExaminations.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!PreferencesConfig.SIMULATION_ON.get()){
                                    StringUtil.toastStringShort("请绑定SN");
                                    PageManager.getInstance().goPage(BindingDevicePage.class);
                                }
                            }
                        }, 500);
                        break;
                    case Manager.Event.getVehicleFileNotSetCar:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "未绑定车辆 -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        // Unlike the SN branch, this one has no simulation check.
                        // mObdSetVehicleInfo may be null here if initData received no page data.
                        rbExaminations.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("ObdSetVehicleInfo", mObdSetVehicleInfo);
                                PageManager.getInstance().goPage(AddCarInfoPage.class, mBundle);
                            }
                        }, 500);
                        break;
                    // A missing VIN or a failed fetch is only logged, with no navigation or retry.
                    case Manager.Event.getVehicleFileNotBindVin:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "未填写vin -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        break;
                    case Manager.Event.getVehicleFileFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "获取车辆档案失败 -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        break;
                }
            }
        };
        SDKManager.getInstance().addSdkListener(sdkListener);
    }

    /**
     * Writes into the application-wide Session object, so other code that reads OBDApplication's
     * session afterwards sees this car id, sn, generation id, user id and token.
     */
    private void setSession(ObdSetVehicleInfo info) {
        String userId = UserCenter.getInstance().getCurrentIdAndType().userId;
        String token = UserCenter.getInstance().getCurrentUserToken();

        session = OBDApplication.getInstance().getSession();
        session.setCarId(info.cpCarId);
        session.setToken(token);
        session.setUserId(userId);
        session.setSn(info.sn);
        session.setCarGenerationId(info.carGenerationId);
    }

    private AlertDialog simWarningDialog;

    /**
     * sim卡即将到期检查
     */
    private void checkSIMCard() {
        // The flag is raised before the request is sent, so a failed or unanswered request still
        // blocks any later check on this page.
        isCheckSIMCardState = true;

        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("userId", session.getUserId());
        paras.put("sn", session.getSn());

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("token", session.getToken());
        LogUtil.d(TAG, "userId:" + session.getUserId() + "   sn:" + session.getSn());
        // GET request with the token header and the userId and sn parameters, parsed into
        // SIMTermState. Only success is handled here, and it maps the expiry state straight to the
        // dialog content.
        HttpUtil.get(URLConfigs.QUERY_SIM_ISEXPIRED, headers, paras, null, new GsonHttpCallback<SIMTermState>(SIMTermState.class) {
            @Override
            protected void onSuccess(SIMTermState simTermState, HttpResponse httpResponse) {
                int simState = simTermState.getIsAboutExpired();
                showSimWarningDialog(getSimWarningView(simState));
            }
        });
    }

    /**
     * Builds the dialog body for a SIM state, or returns null when there is nothing to warn about.
     * For example, state 3 hides the renew button and leaves only the text and image, while state
     * 0 or any unlisted value logs and returns null.
     */
    private View getSimWarningView(int state) {
        View view = View.inflate(getContext(), R.layout.view_renew_warning, null);

        TextView tv_renew_warning = (TextView) view.findViewById(R.id.tv_renew_warning);
        Button btn_renew = (Button) view.findViewById(R.id.btn_renew);
        ImageView img_renew_warning = (ImageView) view.findViewById(R.id.img_renew_warning);

        switch (state) {
            //即将到期
            case 1:
                // The renew button routes to this page's onClick, which closes the dialog and
                // opens the renew activity.
                btn_renew.setOnClickListener(this);
                tv_renew_warning.setText(R.string.text_sim_abouttoexpire_warning_info);
                img_renew_warning.setImageResource(R.drawable.ic_expire);
                break;
            //已过期
            case 2:
                btn_renew.setOnClickListener(this);
                tv_renew_warning.setText(R.string.text_sim_alreadyexpire_warning_info);
                img_renew_warning.setImageResource(R.drawable.ic_oiverdue);
                break;
            //停机
            case 3:
                btn_renew.setVisibility(View.GONE);
                tv_renew_warning.setText(R.string.text_sim_invalid_warning_info);
                img_renew_warning.setImageResource(R.drawable.ic_downtime);
                break;
            default:
                LogUtil.d(TAG, "state:" + state);
                view = null;
                break;
        }
        return view;
    }

    /**
     * A null view, meaning no warning state, shows nothing. Otherwise a new dialog is created on
     * each call and kept in simWarningDialog so onClick can cancel it.
     */
    private void showSimWarningDialog(View view) {
        if (view == null) {
            LogUtil.d(TAG, "没有过期");
        } else {
            simWarningDialog = new AlertDialog.Builder(getContext()).create();
            // An empty ColorDrawable is transparent, so only the inflated warning layout is drawn,
            // without the default dialog frame.
            simWarningDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            simWarningDialog.show();
            simWarningDialog.setContentView(view);
            simWarningDialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void initData() {
        // Without page data, mObdSetVehicleInfo stays null, and the oil price update below then
        // changes nothing.
        if (getData() != null) {
            mObdSetVehicleInfo = (ObdSetVehicleInfo) getData().getSerializable("ObdSetVehicleInfo");
        }
        updateOilCost();
    }

    /**
     * Looks up the stored city id, posts it as CityId and parses the reply into OilsettingServer.
     * The vehicle info is only touched when it exists and is not marked as custom oil.
     */
    private void updateOilCost() {
        String cityId = CityListData.loadCityName_idAndOilNumber().get(CityListData.CITY_ID);
        Type type = new TypeToken<OilsettingServer>() {
        }.getType();
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("CityId", cityId);
        HttpUtil.post(URLConfigs.QUERY_BY_CITYID, null, paras, new GsonHttpCallback<OilsettingServer>(type) {

            @Override
            protected void onSuccess(OilsettingServer result, HttpResponse response) {
                if (result != null && result.get_oilPrices() != null) {
                    if (mObdSetVehicleInfo != null && !mObdSetVehicleInfo.isCustomOil) {
                        boolean isMatch = false;
                        for (OilsettingServer.OilPricesBean oilBean : result.get_oilPrices()) {
                            // Each server entry's number is parsed as an int and compared with the
                            // car's oilType. Every match writes the price and saves the vehicle
                            // file, so duplicate entries cause more than one save.
                            if (mObdSetVehicleInfo.oilType == Integer.parseInt(oilBean.getNumber())) {
                                // The server price is divided by 100. For example, "735" becomes
                                // 7.35.
                                mObdSetVehicleInfo.oilPrice = Double.valueOf(oilBean.getPrice()) / 100;
                                CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
                                isMatch = true;
                            }
                        }
                        // If no entry matched the oil type, the car is marked custom oil and
                        // saved. Later calls then skip the price match, because the outer
                        // condition requires isCustomOil to be false.
                        if (!isMatch) {
                            mObdSetVehicleInfo.isCustomOil = true;
                            CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
                        }
                    }
                }
            }

            // Failures only reach the base callback; the stored oil price stays unchanged.
            @Override
            public void onFailure(int errorNo, Exception e, HttpResponse response) {
                super.onFailure(errorNo, e, response);

            }
        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Manager.getInstance().GetSwitchModel()) {
                    CarSet.getInstance().GetVehicleFile();
                }
            }
        }, 100);
    }

    /**
     * The three tabs other than route log an analytics event before switching. Reselecting the
     * current tab still replaces the fragment.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rb_route:
                pageAdapter.showPage(TRIP_PAGE);
                break;
            case R.id.rb_vehicleCondition:
                MobclickAgentEx.onEvent(getContext(), "CarCondition", "车况底部菜单按钮");
                pageAdapter.showPage(VEHICLE_CONDITION_PAGE);
                break;
            case R.id.rb_examinations:
                MobclickAgentEx.onEvent(getContext(), "VehicleDetection", "体检底部菜单按钮");
                pageAdapter.showPage(CHECKUP_DEEP_PAGE);
                break;
            case R.id.rb_mine:
                MobclickAgentEx.onEvent(getContext(), "UserCenter", "我底部菜单按钮");
                pageAdapter.showPage(USER_CENTER_PAGE);
                break;
            // The only click source outside the tab bar is the renew button in the SIM warning
            // dialog. The dialog is cancelled first so it does not stay over the renew screen.
            case R.id.btn_renew:
                if(simWarningDialog!=null){
                    simWarningDialog.cancel();
                }
                Intent it = new Intent(getActivity(),SIMCardRenewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the renew activity in a new task.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
        }
    }

    /**
     * Swaps the given fragment into the base_main container. commitAllowingStateLoss lets the swap
     * go ahead even after the activity has saved its state, but it can be lost if that state is
     * restored.
     */
    private void replacePageView(Fragment page) {
        android.util.Log.d(TAG, "## replacePageView class= " + page.getClass().getSimpleName());
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.base_main, page);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Key events go only to the visible tab, and only if it is an added AppPage. In every other
     * case false is returned, so the key is not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getCurrentPage() != null) {
            if (getCurrentPage() instanceof AppPage) {
                AppPage page = (AppPage) getCurrentPage();
                return page.onKeyDown(keyCode, event);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Activity results are forwarded only to the current tab, and only while it is added.
     * Otherwise they are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getCurrentPage() != null) {
            getCurrentPage().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null if the array is missing, the position is out of range, or the fragment is not
     * attached. The last case happens when replacePageView skipped the transaction because the
     * activity was finishing.
     */
    private Fragment getCurrentPage() {
        if (pageArray != null) {
            int index = currentPagePosition;
            if (index >= 0 && index < pageArray.length) {
                Fragment fragment = pageArray[index];
                if (fragment != null && fragment.isAdded()) {
                    return fragment;
                }
            }

        }
        return null;
    }

    /**
     * The height is 0 until the tab bar has been laid out.
     */
    public int getBottomHeight() {
        return rgTab.getHeight();
    }

    /**
     * Clearing the simulation flag here means a later page starts with the not-bound-SN redirect
     * active again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferencesConfig.SIMULATION_ON.set(false);
    }
}
