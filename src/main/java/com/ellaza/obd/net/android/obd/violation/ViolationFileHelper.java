/*
 * Lays out the on-disk store under the app's files directory. traffic_violation/car holds one
 * <licence>.json per car plus a defaultCar file, and traffic_violation/violation holds one
 * <licence>.json of violations per car, so a car and its violations pair by licence number. The
 * other methods convert between beans and JSON in several shapes: the stored car and violation
 * format, the network's violation and user-car formats, and an upload payload of device details
 * plus a car list. Each directory getter creates its folder when it is missing.
 */
package com.ellaza.obd.net.android.obd.violation;

import android.content.Context;
import android.os.Build;

import com.ellaza.android.sdk.identify.AndroidUtil;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.webview.util.Utils;
import com.ellaza.obd.net.android.obd.bean.CarInfoBean;
import com.ellaza.obd.net.android.obd.bean.CarViolationsBean;
import com.ellaza.obd.net.android.obd.bean.CarViolationsInfo;
import com.ellaza.obd.net.android.obd.bean.CityAuthorityBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationFileHelper {
	private static final String DEFAULT_FILE_NAME = "defaultCar";
	/**
	 * Every path getter goes through this method, so the directory tree exists before any file
	 * under it is read or written.
	 */
	private static File getTrafficViolationDir(Context context){
		File file = new File(context.getFilesDir().getAbsolutePath(), "traffic_violation");

		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}
	
	private static File getCarDir(Context context){
		File file = new File(getTrafficViolationDir(context), "car");

		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}
	
	private static File getViolationDir(Context context){
		File file = new File(getTrafficViolationDir(context), "violation");
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	static File[] getCarList(Context context) {
		return getCarDir(context).listFiles();
	}

	static File getCarFile(CarInfoBean carInfo,Context context) {
		return new File(getCarDir(context), carInfo.getCarLicenceNum() + ".json");
	}

	static File getCarViolationFile(CarInfoBean carInfo,Context context) {
		return new File(getViolationDir(context), carInfo.getCarLicenceNum() + ".json");
	}
	
	/**
	 * This file has no .json suffix. CarStorageManager skips this exact name when listing cars.
	 */
	static File getDefaultCarFile(Context context){
		return new File(getCarDir(context), DEFAULT_FILE_NAME);
	}

	/**
	 * getCityAuthorityBean() is dereferenced directly, so the car must have one. change and
	 * isLocalCar are written here, but jsonToCar does not read them, so after a save and load they
	 * keep the bean's defaults.
	 */
	public static JSONObject carToJson(CarInfoBean car) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("licensePlate", car.getCarNum());
		json.put("carSize", car.getCarType());
		json.put("classNo", car.getClassno());
		json.put("engineNo", car.getEngineno());
		json.put("registNo", car.getRegistno());
		json.put("change", car.getChange());
		json.put("isLocalCar", car.isLocalCar());
		
		JSONObject districtJson = new JSONObject();
		CityAuthorityBean cab = car.getCityAuthorityBean();
		districtJson.put("addr", cab.getAddr());
		districtJson.put("cityCode", cab.getCityCode());
		districtJson.put("cityName", cab.getCityName());
		districtJson.put("class_", cab.isClass_());
		districtJson.put("classno", cab.getClassno());
		districtJson.put("engine", cab.isEngine());
		districtJson.put("engineno", cab.getEngineno());
		districtJson.put("regist", cab.isRegist());
		districtJson.put("registno", cab.getRegistno());
		districtJson.put("status", cab.getStatus());
		
		json.put("carDistrict", districtJson);
		return json;
	}

	static CarInfoBean jsonToCar(JSONObject json) throws JSONException {

		CarInfoBean car = new CarInfoBean();
		car.setCarNum(json.getString("licensePlate"));
		car.setCarType(json.getInt("carSize"));
		car.setClassno(json.getString("classNo"));
		car.setEngineno(json.getString("engineNo"));
		// registNo is the only optional top-level key. Any other missing key makes the get call
		// throw JSONException.
		car.setRegistno(json.has("registNo") ? json.getString("registNo") : null);
		JSONObject districtJson = json.getJSONObject("carDistrict");
		
		CityAuthorityBean cab = new CityAuthorityBean();
		cab.setAddr(districtJson.getString("addr"));
		cab.setCityCode(districtJson.getString("cityCode"));
		cab.setCityName(districtJson.getString("cityName"));
		cab.setClass_(districtJson.getBoolean("class_"));
		cab.setClassno(districtJson.getInt("classno"));
		cab.setEngine(districtJson.getBoolean("engine"));
		cab.setEngineno(districtJson.getInt("engineno"));
		cab.setRegist(districtJson.getBoolean("regist"));
		cab.setRegistno(districtJson.getInt("registno"));
		cab.setStatus(districtJson.getInt("status"));
		
		car.setCityAuthorityBean(cab);
		return car;
	}
	
	/**
	 * Maps network key names to stored names: time to dateTime, lists to violations, and per item
	 * date, act and fen to dateTime, action and score. The result can be saved with
	 * violationsToJson and read back with jsonToViolations.
	 */
	public static CarViolationsBean jsonToViolationsFromNet(JSONObject json) throws JSONException {
		CarViolationsBean carViolations = new CarViolationsBean();
		carViolations.setDatetime(json.getString("time"));
		carViolations.setCarNum(json.getString("hphm"));
		JSONArray violationJsonArray =json.getJSONArray("lists");
		List<CarViolationsInfo> violationList = new ArrayList<CarViolationsInfo>();
		for (int i = 0; i < violationJsonArray.length(); i++) {
			JSONObject violationJson = violationJsonArray.getJSONObject(i);
			CarViolationsInfo violation = new CarViolationsInfo();
			violation.setDatetime(violationJson.getString("date"));
			violation.setAction(violationJson.getString("act"));
			violation.setArea(violationJson.getString("area"));
			violation.setMoney(violationJson.getString("money"));
			violation.setScore(violationJson.getString("fen"));
			violationList.add(violation);
		}
		carViolations.setCarviolations(violationList);
		return carViolations;
	}
	
	static CarViolationsBean jsonToViolations(JSONObject json) throws JSONException {
		CarViolationsBean carViolations = new CarViolationsBean();
		// Reads the stored format written by violationsToJson, and every key is required.
		carViolations.setDatetime(json.getString("dateTime"));
		carViolations.setCarNum(json.getString("hphm"));
		JSONArray violationJsonArray =json.getJSONArray("violations");
		List<CarViolationsInfo> violationList = new ArrayList<CarViolationsInfo>();
		for (int i = 0; i < violationJsonArray.length(); i++) {
			JSONObject violationJson = violationJsonArray.getJSONObject(i);
			CarViolationsInfo violation = new CarViolationsInfo();
			violation.setDatetime(violationJson.getString("dateTime"));
			violation.setAction(violationJson.getString("action"));
			violation.setArea(violationJson.getString("area"));
			violation.setMoney(violationJson.getString("money"));
			violation.setScore(violationJson.getString("score"));
			violationList.add(violation);
		}
		carViolations.setCarviolations(violationList);
		return carViolations;
	}

	static JSONObject violationsToJson(CarViolationsBean carViolations) throws JSONException {
		JSONObject json = new JSONObject();
	
		json.put("dateTime", carViolations.getDatetime());
		json.put("hphm", carViolations.getCarNum());
		JSONArray violationJsonArray = new JSONArray();
		
		List<CarViolationsInfo> violationList = carViolations.getCarviolations();
		// A null violation list is stored as an empty array, so jsonToViolations still finds the
		// violations key.
		if (violationList != null) {
			JSONObject violationJson = null;
			for (CarViolationsInfo violation : violationList) {
				violationJson = new JSONObject();
				violationJson.put("dateTime", violation.getDatetime());
				violationJson.put("action", violation.getAction());
				violationJson.put("area", violation.getArea());
				violationJson.put("money", violation.getMoney());
				violationJson.put("score", violation.getScore());
				violationJsonArray.put(violationJson);
			}
		}
		json.put("violations", violationJsonArray);
		return json;
	}

	/**
	 * Returns null when the text is not a JSON array or when any element fails to convert, but
	 * returns an empty list for "[]". Every car parsed here is marked as not local.
	 */
	static ArrayList<CarInfoBean> parseCarList(String carList) {

		ArrayList<CarInfoBean> cars = new ArrayList<CarInfoBean>();
		try {
			JSONArray jArray = new JSONArray(carList);
			JSONObject jObj = null;
			
			CarInfoBean car = null;
			for (int i = 0; i < jArray.length(); i++) {
				jObj = jArray.getJSONObject(i);
				car = userCarJsonToCar(jObj);
				car.setLocalCar(false);
				cars.add(car);
			}
			if (Log.isLoggable(LogTag.TEMP, 2)) {
				Log.d(LogTag.TEMP, " -->> 车辆信息解析成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cars = null;
			if (Log.isLoggable(LogTag.TEMP, 2)) {
				Log.d(LogTag.TEMP, " -->> 车辆信息解析异常");
			}
		}
		return cars;
	}
		
				/**
				 * A missing classno or engineno becomes the "选填" placeholder and turns the
				 * matching flag off. For example, an object with engineno but no classno gives
				 * isClass_ false and isEngine true. A value that is literally "选填" also counts as
				 * not given. city fills cityName and citypinyin fills cityCode, and both keys are
				 * required.
				 */
				public static CarInfoBean userCarJsonToCar(JSONObject jObj) throws JSONException{
					CarInfoBean car = new CarInfoBean();
					CityAuthorityBean carAuthorityBean = new CityAuthorityBean();
					// classno，engineno是否选填
					car.setClassno(jObj.has("classno") ? jObj.getString("classno") : "选填");
					car.setEngineno(jObj.has("engineno") ? jObj
							.getString("engineno") : "选填");
					carAuthorityBean.setClass_(!"选填".equals(car.getClassno()));
					carAuthorityBean.setEngine(!"选填".equals(car.getEngineno()));
					carAuthorityBean.setCityName(jObj.getString("city"));
					carAuthorityBean.setCityCode(jObj.getString("citypinyin"));
					String hphm = jObj.getString("hphm");
					// Both the addr part and the car number are derived from hphm through
					// CarInfoBean helpers.
					carAuthorityBean.setAddr(CarInfoBean.getAddr(hphm));
					car.setCityAuthorityBean(carAuthorityBean);
					car.setCarNum(CarInfoBean.getCarNo(hphm));
					return car;
				}

	/**
	 * Builds the upload body from device identifiers, model and OS release, then one entry per car
	 * in the map's iteration order. Returns null if any put throws.
	 */
	static String carToJson(Context context, final Map<String, CarInfoBean> cars) {

		/**
		 * {
		 * 		"hphm":"YELVE."
		 * 		"classno":"123456",
		 * 		"engineno":"123456",
		 * 		"city":"bj",
		 * 		"change"：0//0未修改,1修改
		 * }
		 * */
		JSONObject json = new JSONObject();
		try {
			// The imei field carries both identifiers in one string, in the form
			// imei:<id>;mac:<mac>.
			json.put("imei","imei:" + Utils.getIMEI(context) +";mac:"+AndroidUtil.getMACSource());
			// Manufacturer and model are concatenated with no separator.
			json.put("model",android.os.Build.MANUFACTURER+android.os.Build.MODEL);
			json.put("system",android.os.Build.VERSION.RELEASE);
			
			JSONArray carListArr = new JSONArray();
			JSONObject jsonobj = null;
			for (CarInfoBean obj : cars.values()) {
				jsonobj = new JSONObject();
				// hphm is rebuilt as the addr value followed by the car number, the two parts that
				// userCarJsonToCar derives from hphm.
				String carnum = obj.getCityAuthorityBean().getAddr() + obj.getCarNum();
				String cityCode = obj.getCityAuthorityBean().getCityCode();
				jsonobj.put("hphm",
						carnum);
				// When the city does not require the field, the "选填" placeholder is sent instead
				// of the car's value. This matches what userCarJsonToCar treats as not given.
				if(obj.getCityAuthorityBean().isClass_()){
					jsonobj.put("classno", obj.getClassno());
				}else {
					jsonobj.put("classno","选填");
				}
				if(obj.getCityAuthorityBean().isEngine()){
					jsonobj.put("engineno", obj.getEngineno());
				}else {
					jsonobj.put("engineno","选填");
				}
				jsonobj.put("city", cityCode);
				jsonobj.put("change", obj.getChange());
				carListArr.put(jsonobj);
			}
			json.put("carList", carListArr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
}
