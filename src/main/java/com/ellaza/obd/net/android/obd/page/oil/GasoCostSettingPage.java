/*
 * Lets the user choose the fuel price kept in the vehicle file, either a grade listed by the
 * server for the chosen city or a custom value typed in. initData asks CarSet for the vehicle
 * file, which comes back through the SDK listener and fills mObdSetVehicleInfo. onResume reads the
 * saved city, shows a HUD and posts the city id to the server, whose list fills oilPrices and
 * redraws the list. Row clicks and the save button change the vehicle info and send it back with
 * SetVehicleFile, and leaving the page hands the price to the previous page.
 */
package com.ellaza.obd.net.android.obd.page.oil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.bean.OilsettingServer;
import com.ellaza.obd.net.android.obd.page.oil.data.CityListData;
import com.umeng.social.MobclickAgentEx;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GasoCostSettingPage extends AppPage implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String cityName;
	private String cityId;
	private Bundle mBundle;
	@ViewInject(R.id.rela_go_choose_city)
	private RelativeLayout rela_go_choose_city;// 重新选择城市
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.cb_type)
	private CheckBox mCheckBox;// 自定义油价选择点击处理
	@ViewInject(R.id.et_customcost)
	private EditText et_customcost;// 输入自定义油价
	@ViewInject(R.id.bt_save)
	private Button bt_save;//保存按钮
	@ViewInject(R.id.list_gasocost)
	private ListView list_gasocost;
	@ViewInject(R.id.customcost)
	private RelativeLayout customcost;//自定义油价点击布局
	private GasoCostAdapter mGasoCostAdapter;
	/**
	 * Grades for the current city; stays null until the first successful server reply, so the
	 * adapter shows no rows before then.
	 */
	private List<OilsettingServer.OilPricesBean> oilPrices;
	private TitleBar titleBar;
	private ObdSetVehicleInfo  mObdSetVehicleInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_gaso_cost_setting);
	}

	@Override
	public void initData() {
		mGasoCostAdapter = new GasoCostAdapter();
		list_gasocost.setAdapter(mGasoCostAdapter);
		// The result comes back asynchronously as a getVehicleFileSucc or getVehicleFileFailed
		// event in the listener set up in setListener.
		CarSet.getInstance().GetVehicleFile();
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_gaso_cost_setting);
		titleBar.setText(getContext().getResources().getString(R.string.title_gaso_cost_setting), TitleBar.TitleArea.MID);
	}

	@Override
	public void setListener() {
		titleBar.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSetting();
			}
		},TitleBar.TitleArea.LEFT);
		rela_go_choose_city.setOnClickListener(this);
		customcost.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		list_gasocost.setOnItemClickListener(this);
		// Stored in the inherited sdkListener field and registered with SDKManager, so it gets the
		// results of both GetVehicleFile and SetVehicleFile calls.
		sdkListener = new SDKManager.SDKListener(){
			@Override
			public void onEvent(int event, Object o) {
				super.onEvent(event, o);
				switch (event) {
					case Manager.Event.getVehicleFileSucc:
						// The only place the edited vehicle info is assigned. A null value leaves
						// the checkbox unchanged. Rows drawn before it came are drawn again.
						mObdSetVehicleInfo=(ObdSetVehicleInfo)o;
						mGasoCostAdapter.notifyDataSetChanged();
						if (mObdSetVehicleInfo!=null){
							boolean isCustomOil=mObdSetVehicleInfo.isCustomOil;
							if (isCustomOil){
								mCheckBox.setChecked(true);
								et_customcost.setText(String.valueOf(mObdSetVehicleInfo.oilPrice));
							}else {
								mCheckBox.setChecked(false);
							}
						}
						break;
					case Manager.Event.getOilInfoFailed:
						if(Log.isLoggable(LogTag.TEMP, 2)){
							Log.d(LogTag.TEMP,"getOilInfoFailed -->> "  );
							Log.d(LogTag.TEMP,"o -->> "  + o);
						}
						// Closes the HUD opened in onResume when the SDK reports an oil info
						// failure.
						LayoutUtils.disHud();
						obdSDKResult = (ObdSDKResult) o;
						break;
					case Manager.Event.setVehicleFileFailed:
						ObdSDKResult setVehicleFileObdSDKResult=(ObdSDKResult) o;
						StringUtil.toastStringShort(setVehicleFileObdSDKResult.msg);
						break;
					case Manager.Event.getVehicleFileFailed:
						ObdSDKResult  getVehicleFileObdSDKResult=(ObdSDKResult) o;
						StringUtil.toastStringShort(getVehicleFileObdSDKResult.msg);

						break;
					case Manager.Event.setVehicleFileSucc:
						StringUtil.toastStringShort("保存成功!");
						break;
				}
			}
		};
		SDKManager.getInstance().addSdkListener(sdkListener);

	}

	/**
	 * Holds the last result passed with getOilInfoFailed.
	 */
	private ObdSDKResult obdSDKResult;

	private void goSetting() {
		// The previous page receives the price under "oilPrice", once the vehicle file has come.
		mBundle=new Bundle();
		if (mObdSetVehicleInfo != null) {
			mBundle.putDouble("oilPrice", mObdSetVehicleInfo.oilPrice);
		}
		PageManager.getInstance().goBack(mBundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so a city picked on CityListPage shows up and is queried when the
		// user comes back.
		Map<String, String> info = CityListData.loadCityName_idAndOilNumber();
		cityName = info.get(CityListData.CITY_NAME);
		cityId = info.get(CityListData.CITY_ID);
		tv_city.setText(cityName);
		LayoutUtils.showHud(MainActivity.getInstance(),"获取燃油类型中");
		loadOilCost(cityId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		goSetting();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_save:
				String oilPrice = et_customcost.getText().toString();
				if (TextUtils.isEmpty(oilPrice)) {
					StringUtil.toastStringShort("请填写油价");
				} else if (!oilPrice.matches("\\d*\\.?\\d+|\\d+\\.")) {
					StringUtil.toastStringShort("请填写正确的油价");
				} else if (mObdSetVehicleInfo == null) {
					StringUtil.toastStringShort(R.string.text_vehicle_file_missing);
				} else {
					// The typed text is saved as it stands, in yuan, with no division by 100,
					// unlike the server prices.
					mObdSetVehicleInfo.oilPrice=Double.valueOf(oilPrice);
					mObdSetVehicleInfo.isCustomOil=true;
					CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
				}
				break;
			case R.id.rela_go_choose_city:
				MobclickAgentEx.onEvent(this.getContext(), "OilPriceSetting", "所在城市项");
				PageManager.getInstance().goPage(CityListPage.class);
				break;
			case R.id.customcost:
				MobclickAgentEx.onEvent(this.getContext(), "OilPriceSetting", "自定义油价");
				if (mObdSetVehicleInfo == null) {
					StringUtil.toastStringShort(R.string.text_vehicle_file_missing);
					break;
				}
				// isCustomOil is set before the toggle and is not saved here; only the save button
				// sends it with SetVehicleFile.
				mObdSetVehicleInfo.isCustomOil=true;
				boolean checked = mCheckBox.isChecked();
				if (!checked) {
					mCheckBox.setChecked(true);
					// getChildCount covers only the rows on screen, so only those boxes are
					// cleared; the rest are redrawn by getView from isCustomOil.
					int count = list_gasocost.getChildCount();
					for (int i = 0; i < count; i++) {
						CheckBox mCb = (CheckBox) list_gasocost.getChildAt(i)
								.findViewById(R.id.cb_type);
						mCb.setChecked(false);
					}
				} else {
					mCheckBox.setChecked(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgentEx.onEvent(this.getContext(), "OilPriceSetting", "燃油编号");
		if (mObdSetVehicleInfo == null) {
			StringUtil.toastStringShort(R.string.text_vehicle_file_missing);
			return;
		}
		mCheckBox.setChecked(false);
		CheckBox cBox = (CheckBox) view.findViewById(R.id.cb_type);
		if (!cBox.isChecked()) {
			cBox.setChecked(!cBox.isChecked());
			int count = 	list_gasocost.getChildCount();
			for (int i = 0; i < count; i++) {
				if (list_gasocost.getChildAt(i) != view) {
					CheckBox box = (CheckBox) list_gasocost.getChildAt(i).findViewById(R.id.cb_type);
					box.setChecked(false);
				}
			}
			//油价*100=油价标记
			mObdSetVehicleInfo.oilType=Integer.valueOf(oilPrices.get(position).getNumber());
			// Server prices are in hundredths of a yuan, so "650" becomes 6.5.
			mObdSetVehicleInfo.oilPrice=Double.valueOf(oilPrices.get(position).getPrice())/100;
			mObdSetVehicleInfo.isCustomOil=false;
			mObdSetVehicleInfo.oilArea=cityName;
			CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
		}
	}

	/**
	 * 功能：显示该城市的油价选择
	 * 调用时机：onResume
	 */
	private void loadOilCost(String cityId) {
		// The anonymous subclass keeps the generic type for Gson, which parses the reply into
		// OilsettingServer.
		Type type = new TypeToken<OilsettingServer>() {
		}.getType();
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("CityId", cityId);
		HttpUtil.post(URLConfigs.QUERY_BY_CITYID, null, paras,
				new GsonHttpCallback<OilsettingServer>(type) {
					@Override
					protected void onSuccess(OilsettingServer oilSetting, HttpResponse httpResponse) {
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.e(LogTag.TEMP, "[oil] 服务器oilSetting-->" + oilSetting);
						}
						// A null reply or a null list keeps the previous oilPrices, but the list
						// is still redrawn and the HUD closed.
						if (oilSetting != null && oilSetting.get_oilPrices() != null) {
							oilPrices = oilSetting.get_oilPrices();
						}
						// View.post runs the redraw and HUD close on the UI thread, whatever
						// thread gives the callback.
						list_gasocost.post(new Runnable() {
							@Override
							public void run() {
								mGasoCostAdapter.notifyDataSetChanged();
								LayoutUtils.disHud();
							}
						});
					}

					@Override
					public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
						super.onFailure(httpCode, e, httpResponse);
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.e(LogTag.TEMP,"[oil] 服务器拉取油价失败httpCode-->" + httpCode);
						}
						// On failure the HUD is only closed and the list keeps what it had.
						list_gasocost.post(new Runnable() {
							@Override
							public void run() {
								LayoutUtils.disHud();
							}
						});
					}
				}, null);
	}

	private class GasoCostAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until the server list comes, so getView never reads a null oilPrices.
			return oilPrices != null ? oilPrices.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return oilPrices != null ? oilPrices.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// A recycled row already has its Holder as its tag from the inflate branch below.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = View.inflate(GasoCostSettingPage.this.getContext(), R.layout.item_gaso_cost, null);
				holder = (Holder) convertView.getTag();
				if (holder == null) {
					holder=new Holder();
					holder.tv_gasotype = (TextView) convertView.findViewById(R.id.tv_gasotype);
					holder.tv_gasocost = (TextView) convertView.findViewById(R.id.tv_gasocost);
					holder.cb_type =  (CheckBox) convertView.findViewById(R.id.cb_type);
					convertView.setTag(holder);
				}
			}
			// mObdSetVehicleInfo is assigned only in the SDK listener; until it comes no row is
			// checked.
			if (mObdSetVehicleInfo == null || mObdSetVehicleInfo.isCustomOil){
				holder.cb_type.setChecked(false);
			}else {
				// The int oilType is widened to double for the compare, so a grade number "92"
				// matches oilType 92.
				if (mObdSetVehicleInfo.oilType==Double.valueOf(oilPrices.get(position).getNumber())){
					// Drawing the matching row also copies that row's grade, price and the city
					// name into the vehicle info and saves it, so the stored price follows the
					// current city's server price; each redraw of the row sends it again.
					holder.cb_type.setChecked(true);
					if (mObdSetVehicleInfo!=null){
						mObdSetVehicleInfo.oilType=Integer.valueOf(oilPrices.get(position).getNumber());
						mObdSetVehicleInfo.oilPrice=Double.valueOf(oilPrices.get(position).getPrice())/100;
						mObdSetVehicleInfo.isCustomOil=false;
						mObdSetVehicleInfo.oilArea=cityName;
						CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
					}
				}else {
					holder.cb_type.setChecked(false);
				}
			}
			// Grade is shown as its number with the 号 suffix, such as "92号".
			holder.tv_gasotype.setText(oilPrices.get(position).getNumber()
					+ "号");
			// Same hundredths conversion as on click: "735" shows as "7.35元".
			holder.tv_gasocost.setText(Double.parseDouble(oilPrices.get(position)
					.getPrice())/ 100 + "元");
			return convertView;
		}

		/**
		 * Caches the three child views of a row so recycled rows skip findViewById.
		 */
		private  class Holder {
			public TextView tv_gasotype;
			public TextView tv_gasocost;
			public CheckBox cb_type;
		}
	}
}
