/*
 * Turns the city-authority JSON into a list of provinces and a separate list of municipality
 * cities, both held by one shared instance; the JSON is an object keyed by province short name
 * whose entries list cities with their required-field rules. parseCityJson fills both lists and
 * does nothing once both are non-empty. getJsonDataFromNet requests the JSON by POST and passes
 * the UTF-8 body to parseCityJson, while getJsonDataFromLocal reads text from the cityjson.json
 * asset. The getters return the held lists themselves, which are null until a parse has started.
 */
package com.ellaza.obd.net.android.obd.violation;

import android.content.res.AssetManager;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.common.OBDHttpHandler;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.obd.bean.CityAuthorityBean;
import com.ellaza.obd.net.android.obd.bean.ProvinceAuthorityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonUtil {
	private ArrayList<ProvinceAuthorityBean> provinceList;
	private ArrayList<CityAuthorityBean> municipalityList;// 直辖市
	private CityJsonUtil(){
	}
	public static CityJsonUtil getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder{
		private static final CityJsonUtil INSTANCE = new CityJsonUtil();
	}
	
	public ArrayList<ProvinceAuthorityBean> getProvinceList() {
		return provinceList;
	}
	
	public ArrayList<CityAuthorityBean> getMunicipalityList() {
		return municipalityList;
	}
	
	/**
	 * 解析接口返回的cityjson
	 * @throws JSONException 
	 * */
	public void parseCityJson(String jsonStr) throws JSONException {
		
		// Reparsing is skipped only when both lists hold entries. If either list is null or empty,
		// the JSON is parsed again from scratch.
		if (provinceList == null || provinceList.size() <= 0 
				|| municipalityList == null || municipalityList.size() <= 0) {
			
		}else {
			return;
		}
			synchronized (this) {
				// The lists are replaced before the JSON is parsed. Input that fails to parse
				// therefore leaves them empty rather than null, and a failure partway through
				// leaves whatever was added up to that point.
				provinceList = new ArrayList<ProvinceAuthorityBean>();
				municipalityList = new ArrayList<CityAuthorityBean>();
				JSONObject jsonObject = new JSONObject(jsonStr);
				Iterator it = jsonObject.keys();
				ProvinceAuthorityBean authorityBean = null;
				while (it.hasNext()) {
					authorityBean = new ProvinceAuthorityBean();
					String provinceName = it.next().toString();
					authorityBean.setShortProvince(provinceName);
					JSONObject obj = jsonObject.getJSONObject(provinceName);
					authorityBean.setProvince(obj.getString("province"));
					JSONArray citysObj = obj.getJSONArray("citys");
					List<CityAuthorityBean> cityArray = new ArrayList<CityAuthorityBean>();
					CityAuthorityBean cityBean = null;
					for (int i = 0; i < citysObj.length(); i++) {
						cityBean = new CityAuthorityBean();
						JSONObject citysJson = new JSONObject(citysObj.getString(i));
						cityBean.setCityCode(citysJson.getString("city_code"));
						cityBean.setCityName(citysJson.getString("city_name"));
						cityBean.setAddr(citysJson.getString("abbr"));
						cityBean.setEngine(citysJson.getInt("engine") == 1);
						// For engine, class and regist, the matching count field (engineno,
						// classno, registno) is read only when the flag is 1. Otherwise that field
						// may be absent and the bean keeps its default. getInt throws
						// JSONException if a flag key itself is missing.
						if (citysJson.getInt("engine") == 1) {
							cityBean.setEngineno(citysJson.getInt("engineno"));
							cityBean.setEngine(true);
						}
						cityBean.setClass_(citysJson.getInt("class") == 1);
						if (citysJson.getInt("class") == 1) {
							cityBean.setClassno(citysJson.getInt("classno"));
							cityBean.setClass_(true);
						}
						cityBean.setRegist(citysJson.getInt("regist") == 1);
						if (citysJson.getInt("regist") == 1) {
							cityBean.setRegistno(citysJson.getInt("registno"));
						}
						cityBean.setStatus(citysJson.getInt("status"));

						// Substring test against a fixed string of city names. A matching city
						// goes only to municipalityList and never into its province's city list.
						if ("北京深圳上海重庆".contains(cityBean.getCityName())) {
							municipalityList.add(cityBean);
						} else {
							cityArray.add(cityBean);
						}
					}
					// The province is added when it has a city besides the municipalities.
					if (!cityArray.isEmpty()) {
						authorityBean.setCityAuthoritys(cityArray);
						provinceList.add(authorityBean);
					}
				}
		}
	}
	
	/**
	 * 网络加载 cityJson
	 * */
	private void getJsonDataFromNet(){
		// Uses the same guard as parseCityJson, so no request is sent once both lists are filled.
		if (provinceList == null || provinceList.size() <= 0
				|| municipalityList == null || municipalityList.size() <= 0) {
			
		}else {
			return;
		}
		// 网络请求 获取 cityjson
		OBDHttpHandler httpHandler = new OBDHttpHandler(
				OBDApplication.getInstance().getApplicationContext());
		httpHandler.setRequest(URLConfigs.VIOLATION_CITY_URL,
				HttpHandler.HttpRequestType.POST);
		httpHandler.execute();
		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int rspCode, String rspVal, byte[] rspData) {
				try {
					// Parsing once first makes malformed data throw here, before parseCityJson
					// clears the lists.
					new JSONObject(new String(rspData,"UTF-8"));
					parseCityJson(new String(rspData,"UTF-8"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Line breaks are dropped because lines are appended without separators. On an IOException,
	 * the text read so far is returned, which may be empty. The reader decodes with the platform
	 * default charset.
	 */
	private String getJsonDataFromLocal() {
		AssetManager am = OBDApplication.getInstance().getAssets();
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		try {
			is = am.open("cityjson.json");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
		
	}
}
