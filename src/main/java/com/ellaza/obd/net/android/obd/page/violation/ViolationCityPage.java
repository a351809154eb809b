/*
 * Lets the user pick a city for violation queries in one ListView. It first shows municipalities
 * and provinces from the CityJsonUtil singleton, and fetches the city JSON from the network when
 * those lists are empty. Tapping a municipality, or a city in city mode, stores it in
 * ViolationAddCarPage.city and pops the back stack. Tapping a province switches the same adapter
 * into city mode with that province's cities. The adapter holds this page's list objects, so a
 * network reply refills them in place and then posts a redraw.
 */
package com.ellaza.obd.net.android.obd.page.violation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.OBDHttpHandler;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.obd.adapter.ProvinceViolationAdapter;
import com.ellaza.obd.net.android.obd.bean.CityAuthorityBean;
import com.ellaza.obd.net.android.obd.bean.ProvinceAuthorityBean;
import com.ellaza.obd.net.android.obd.violation.CityJsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 违章查询城市选择页面
 */
public class ViolationCityPage extends TitlebarFragment {
	private static final String TAG = ViolationCityPage.class.getSimpleName();
	private ListView lv_city;
	/**
	 * Created or taken from the cache only in initView, before the adapter is built; after that it
	 * is only cleared and refilled, never replaced.
	 */
	private ArrayList<CityAuthorityBean> municipalityList;
	private ArrayList<ProvinceAuthorityBean> provinceList;
	private ProvinceViolationAdapter cityAdapter;
	/**
	 * Reused buffer for the tapped province's cities, cleared before each fill.
	 */
	private ArrayList<CityAuthorityBean> provinceCityList = new ArrayList<CityAuthorityBean>();
	private int provincePosition;

	@SuppressWarnings("deprecation")
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view and adapter are built once, so a later onCreateView reuses the same ListView
		// with whatever mode and rows it last had.
		if (lv_city == null) {
			lv_city = new ListView(getContext());

			initView();
		}

		return lv_city;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart so the title is applied again each time the page starts.
		getTitlebar().setTitle(R.string.text_violation_city);
	}

	public void initView() {
		CityJsonUtil cityJsonUtil = CityJsonUtil.getInstance();
		municipalityList = cityJsonUtil.getMunicipalityList();
		provinceList = cityJsonUtil.getProvinceList();

		// An empty list keeps the adapter non-null until the network reply fills this same list in
		// place. A list left empty by a failed load is asked for again.
		if (municipalityList == null || municipalityList.isEmpty()) {
			municipalityList = new ArrayList<CityAuthorityBean>();
			getJsonDateFromNet();

		}

		if (provinceList == null || provinceList.isEmpty()) {
			provinceList = new ArrayList<ProvinceAuthorityBean>();
			getJsonDateFromNet();

		}

		// The adapter gets the same list objects the network callback clears and refills.
		cityAdapter = new ProvinceViolationAdapter(municipalityList, provinceList);

		lv_city.setAdapter(cityAdapter);
		// Province mode lists municipalities first, then provinces.
		cityAdapter.setMode(ProvinceViolationAdapter.ShowType.province);

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ProvinceViolationAdapter.ShowType.province == cityAdapter.getMode()) {
					// Rows below the municipality count are municipalities, and picking one ends
					// the selection.
					if (position < municipalityList.size()) {// 处理直辖市

						// The choice is stored in the static ViolationAddCarPage.city before this
						// page is popped.
						ViolationAddCarPage.city = (CityAuthorityBean) parent.getItemAtPosition(position);
						getFragmentManager().popBackStack();

					} else {

						provinceCityList.clear();
						// Row positions map to province indexes by subtracting 4, so row 6 opens
						// provinceList entry 2.
						provincePosition = position - 4;
						provinceCityList.addAll(provinceList
								.get(provincePosition).getCityAuthoritys());
						// In city mode the adapter's municipality list is replaced with this
						// province's cities.
						cityAdapter.setMunicipalityList(provinceCityList);
						cityAdapter.setMode(ProvinceViolationAdapter.ShowType.city);
						cityAdapter.notifyDataSetChanged();
						// Jumps back to the first row, because the list now holds different rows.
						lv_city.setSelection(0);
					}
				} else {

					// In city mode every row is a city.
					ViolationAddCarPage.city = (CityAuthorityBean) parent.getItemAtPosition(position);
					getFragmentManager().popBackStack();
				}
			}
		});

	}

	/**
	 * 在存储列表没有之前调用该方法访问网络
	 */
	private void getJsonDateFromNet() {

		// Uses the application context, so the request does not hold on to this fragment's
		// context.
		OBDHttpHandler obdHttpHandler = new OBDHttpHandler(OBDApplication.getInstance().getApplicationContext());
		obdHttpHandler.setRequest(URLConfigs.VIOLATION_CITY_URL, HttpHandler.HttpRequestType.POST);
		obdHttpHandler.execute();
		obdHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String content,
					byte[] byteArray) {
				switch (responseCode) {

				// A 503 hides the progress HUD and reports that the network is unavailable.
				case 503: {
					LayoutUtils.disHud();
					StringUtil.toastStringLong(R.string.event_network_is_unavialable);
				}
					break;

				// A 202 is reported as a timeout, and the lists stay as they were.
				case 202: {
					StringUtil.toastStringLong(R.string.text_violation_netTimeOut);
				}
					break;

				// Any other code is treated as a body to parse.
				default:
					try {
						CityJsonUtil cityJsonUtil = CityJsonUtil.getInstance();

						// The parse fills the singleton's lists, which are then copied into this
						// page's lists.
						cityJsonUtil.parseCityJson(new String(byteArray,
								"UTF-8"));
						// Clearing first stops a second reply from duplicating rows.
						municipalityList.clear();
						provinceList.clear();
						municipalityList.addAll(CityJsonUtil.getInstance()
								.getMunicipalityList());
						provinceList.addAll(CityJsonUtil.getInstance()
								.getProvinceList());

						// Adapter changes must be announced on the UI thread, so the notification
						// is posted there through the list, which drops it once the page is gone.
						lv_city.post(new Runnable() {

							@Override
							public void run() {
								cityAdapter.notifyDataSetChanged();
							}
						});

					} catch (JSONException e) {
						// A parse error happens before the clears, so the page's lists keep their
						// old contents.
						e.printStackTrace();
						StringUtil.toastStringLong(R.string.text_violation_dataError);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					break;
				}

			}

		});

	}

}
