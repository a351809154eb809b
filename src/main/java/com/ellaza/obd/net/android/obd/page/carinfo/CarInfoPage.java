/*
 * Shows the vehicle profile page, with four rows for car model, plate number, engine number and
 * fuel price, each opening its own editing page or activity. On each resume it shows at most one
 * value handed back through the page data, then asks the SDK for the stored vehicle file. The
 * listener registered in setListener receives that result and overwrites all four rows through
 * showCarData. Choosing a model takes two steps: the type chooser returns a BrandTypeThree, which
 * is then handed to the VIN input activity.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.page.FillInEngineNumberPage;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandTypeThree;
import com.ellaza.obd.net.android.obd.page.oil.GasoCostSettingPage;
import com.umeng.social.MobclickAgentEx;

/**
 * 车辆档案第一页
 * 
 */
public class CarInfoPage extends AppPage implements View.OnClickListener {
	/**
	 * @filed 标题栏
	 */
	private TitleBar titleBar;

	/**
	 * @filed 车型赋值
	 */
	private String car;

	/**
	 * @filed 车牌号赋值
	 */
	private String carCode;

	/**
	 * @filed 发动机编号赋值
	 */
	private String engineNumber;

	/**
	 * @filed 油价赋值
	 */
	private Double oilPrice;
	/**
	 * 车型类
	 */
	private BrandTypeThree brands4Choosed;
	/**
	 * @filed 选择车型选项
	 */
	@ViewInject(R.id.go_choose_car)
	private RelativeLayout go_choose_car;

	/**
	 * @filed 输入车牌号选项
	 */
	@ViewInject(R.id.go_fill_in_car_number)
	private RelativeLayout go_fill_in_car_number;

	/**
	 * @filed 输入发动机选项
	 */
	@ViewInject(R.id.rela_go_fill_in_engine_number)
	private RelativeLayout rela_go_fill_in_engine_number;

	/**
	 * @filed 油价设置选项
	 */
	@ViewInject(R.id.rela_go_gaso_cost)
	private RelativeLayout rela_go_gaso_cost;

	/**
	 * @filed 显示车型
	 */
	@ViewInject(R.id.tv_car)
	private TextView tv_car;

	/**
	 * @filed 显示车牌号
	 */
	@ViewInject(R.id.tv_car_number)
	private TextView tv_car_number;

	/**
	 * @filed 显示发动机编号
	 */
	@ViewInject(R.id.tv_car_engine_number)
	private TextView tv_car_engine_number;

	/**
	 * @filed 显示油价
	 */
	@ViewInject(R.id.tv_oil_price)
	private TextView tv_oil_price;

	/**
	 * @filed 车辆档案
	 */
	private ObdSetVehicleInfo mObdSetVehicleInfo;

	/**
	 * @filed 请求码选择车型
	 */
	private static final int REQUEST_CODE_CHOOSE_CAR_TYPE = 2;

	/**
	 * @filed 请求码输入VIN
	 */
	private static final int REQUEST_CODE_INPUT_VIN = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_car_info);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keys are checked in a fixed order (car, then carCode, then engineNumber, then oilPrice),
		// and only the first one present is applied; for example, data holding both car and
		// carCode updates only the model row. The vehicle-file request that follows runs on every
		// resume, whether or not any data was present.
		if (getData() != null) {
			if (getData().getString("car") != null) {
				car = getData().getString("car");
				tv_car.setText(car);
			} else {
				if (getData().getString("carCode") != null) {
					carCode = getData().getString("carCode");
					tv_car_number.setText(carCode);
				} else {
					if (getData().getString("engineNumber") != null) {
						engineNumber = getData().getString("engineNumber");
						tv_car_engine_number.setText(engineNumber);
					} else {
						// getDouble gives 0.0 for a missing key, so a zero price counts as absent
						// and leaves the row unchanged.
						if (0.0 != getData().getDouble("oilPrice")) {
							oilPrice = getData().getDouble("oilPrice");
							tv_oil_price.setText(oilPrice + "元/升");
						}
					}
				}
			}
		}
		// 获取车辆档案文件
		CarSet.getInstance().GetVehicleFile();
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_car_info);
		titleBar.setText(R.string.title_car_info, TitleBar.TitleArea.MID);
	}

	@Override
	public void setListener() {
		go_choose_car.setOnClickListener(this);
		go_fill_in_car_number.setOnClickListener(this);
		rela_go_gaso_cost.setOnClickListener(this);
		rela_go_fill_in_engine_number.setOnClickListener(this);
		// This listener sees every SDK event but acts only on vehicle-file success and failure; on
		// success the event object goes to showCarData.
		sdkListener = new SDKManager.SDKListener() {

			@Override
			public void onEvent(int event, Object o) {
				super.onEvent(event, o);
				switch (event) {
				// 车辆档案获取成功
				case Manager.Event.getVehicleFileSucc:
					showCarData(o);
					break;
				// 车辆档案获取失败
				case Manager.Event.getVehicleFileFailed:
					StringUtil.toastStringShort("获取车辆信息失败");
					break;
				default:
					break;
				}
			}
		};
		// The vehicle-file request made in onResume is answered through the listener registered
		// here.
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_choose_car:
			// 选择车型
			// 友盟统计事件
			MobclickAgentEx.onEvent(getContext(), "VehicleFilePage",
					"爱车车型选择按钮");

			goView_ChooseCarType();
			break;
		case R.id.go_fill_in_car_number:
			// 填车牌号
			// 友盟统计事件
			MobclickAgentEx.onEvent(getContext(), "VehicleFilePage", "车牌号按钮");

			// The plate text currently on screen, not the carCode field, is handed to the editing
			// page under "car_number".
			Bundle bundle = new Bundle();
			String carNumber = tv_car_number.getText().toString();
			bundle.putString("car_number", carNumber);
			PageManager.getInstance().goPage(FillInCarNumberPage.class, bundle);
			break;
		case R.id.rela_go_fill_in_engine_number:
			// 填发动机编号
			// 友盟统计事件
			MobclickAgentEx.onEvent(getContext(), "VehicleFilePage",
					"发动机编号按钮");
			PageManager.getInstance()
					.goPage(FillInEngineNumberPage.class);
			break;

		case R.id.rela_go_gaso_cost:
			// 设置油价
			// 友盟统计事件
			MobclickAgentEx.onEvent(getContext(), "VehicleFilePage", "油价设置按钮");
			PageManager.getInstance().goPage(GasoCostSettingPage.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到选择车型界面
	 */
	private void goView_ChooseCarType() {
		// The chosen type comes back in onActivityResult under request code 2.
		startActivityForResult(new Intent(getContext(),
				ChooseCarTypeActivity.class), REQUEST_CODE_CHOOSE_CAR_TYPE);
	}

	/**
	 * 去输入VIN码界面
	 * 
	 * @param brandTypeThree 品牌型号信息
	 */
	private void goView_InputVin(BrandTypeThree brandTypeThree) {
		Intent intent = new Intent(getContext(), InputVinActivity.class);
		intent.putExtra("brand", brandTypeThree);
		startActivityForResult(intent, REQUEST_CODE_INPUT_VIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful, non-null result from the type chooser starts the VIN step. Every
		// other result, including the VIN activity's own result (code 3), goes to the superclass.
		if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE && resultCode == Activity.RESULT_OK && data != null) {
			// The chosen model is kept in brands4Choosed and passed on under the same "brand" key.
			brands4Choosed = (BrandTypeThree) data.getSerializableExtra("brand");
			goView_InputVin(brands4Choosed);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 显示车辆信息
	 * 
	 * @param o
	 *            车辆档案参数
	 */
	private void showCarData(Object o) {
		// The cast expects the success event to carry an ObdSetVehicleInfo. The model text joins
		// brand, model and generation with no separator, and the price gets the per-litre suffix,
		// so 7.5 shows as "7.5元/升".
		mObdSetVehicleInfo = (ObdSetVehicleInfo) o;
		tv_car.setText(mObdSetVehicleInfo.firstBrand
				+ mObdSetVehicleInfo.carModel + mObdSetVehicleInfo.generation);
		tv_car_number.setText(mObdSetVehicleInfo.carCode);
		tv_car_engine_number.setText(mObdSetVehicleInfo.engineNumber);
		tv_oil_price.setText(mObdSetVehicleInfo.oilPrice + "元/升");
	}
}
