/*
 * Stores each car and its latest violation record as JSON files, one per licence number, using the
 * file locations and converters in ViolationFileHelper. A single instance bound to the application
 * context is shared by all callers. saveCar and saveViolations write files, getAllCar and
 * getAllCarList read every car file back, and deleteCar removes both files of a car. A car file
 * that cannot be read or parsed is logged and skipped, and the rest of the listing still
 * completes.
 */
package com.ellaza.obd.net.android.obd.violation;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.framework.common.FileUtils;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.obd.bean.CarInfoBean;
import com.ellaza.obd.net.android.obd.bean.CarViolationsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责车辆关联存储
 */
public class CarStorageManager {
	private Context context;

	/**
	 * Holder-class idiom: the instance is created when getInstance first loads Holder, so
	 * OBDApplication.getInstance() must already return the application by then.
	 */
	private static class Holder {
		private static final CarStorageManager instance = new CarStorageManager();
	}

	private CarStorageManager() {
		context = OBDApplication.getInstance();
	}

	public static CarStorageManager getInstance() {
		return Holder.instance;
	}

	/**
	 * Overwrites car/<licence>.json. The file name comes from getCarLicenceNum, so saving a car
	 * with an existing licence number replaces that car.
	 */
	public void saveCar(CarInfoBean carInfo) throws JSONException {
		File file = ViolationFileHelper.getCarFile(carInfo,context);
		FileUtils.toFile(ViolationFileHelper.carToJson(carInfo).toString(), file);
	}

	/**
	 * Also removes the car's violation file, because both files are keyed by the same licence
	 * number. The results of delete are not checked.
	 */
	public void deleteCar(CarInfoBean carInfo) {
		File file = ViolationFileHelper.getCarFile(carInfo,context);
		if (file.exists()) {
			file.delete();
		}
		deleteViolationInfo(carInfo);
	}

	private void deleteViolationInfo(CarInfoBean carInfo) {
		File file = ViolationFileHelper.getCarViolationFile(carInfo,context);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns cars keyed by licence number, with the newest file first. If two files parse to the
	 * same licence number, the later (older) one replaces the value, but the key keeps the
	 * position of the first.
	 */
	public LinkedHashMap<String, CarInfoBean> getAllCar() {
		LinkedHashMap<String, CarInfoBean> cars = new LinkedHashMap<String, CarInfoBean>();

		File[] carFiles = ViolationFileHelper.getCarList(context);
		Arrays.sort(carFiles, new FileComparator());
		for (File f : carFiles) {
			// The default-car file shares the car directory but is not a car record.
			if(DEFAULT_FILE_NAME.equals(f.getName())){
				continue;
			}
			
			// 获取文件内容
			try {
				String string = FileUtils.toString(f);
				JSONObject json = new JSONObject(string);
				CarInfoBean car = ViolationFileHelper.jsonToCar(json);
				cars.put(car.getCarLicenceNum(),car);
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.TEMP, 2)) {
					Log.d(LogTag.TEMP, " -->> 车辆信息解析时异常");
				}
			} 
		}
		return cars;
	}
	
	/**
	 * Unlike getAllCar, no sort is applied and duplicates are kept. The listFiles array is walked
	 * from its last element to its first, and that array is in whatever order the file system
	 * returns.
	 */
	public ArrayList<CarInfoBean> getAllCarList() {
		ArrayList<CarInfoBean> cars = new ArrayList<CarInfoBean>();

		File[] carFiles = ViolationFileHelper.getCarList(context);
		for (int i = carFiles.length -1; i >= 0; i --) {
			if(DEFAULT_FILE_NAME.equals(carFiles[i].getName())){
				continue;
			}
			
			// 获取文件内容
			try {
				String string = FileUtils.toString(carFiles[i]);
				JSONObject json = new JSONObject(string);
				CarInfoBean car = ViolationFileHelper.jsonToCar(json);
				cars.add(car);
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.TEMP, 2)) {
					Log.d(LogTag.TEMP, " -->> 车辆信息解析时异常");
				}
			} 
		}
		return cars;
	}

	public void saveViolations(CarInfoBean carInfo, CarViolationsBean violations) throws JSONException {
		File file = ViolationFileHelper.getCarViolationFile(carInfo,context);
		FileUtils.toFile(ViolationFileHelper.violationsToJson(violations).toString(),file);
	}

	/**
	 * Returns null when there is no violation file, when the file is empty, or when its JSON
	 * cannot be converted.
	 */
	public CarViolationsBean getViolation(CarInfoBean carInfo) {
		CarViolationsBean bean = null;
		File file = ViolationFileHelper.getCarViolationFile(carInfo,context);
		if (file.exists()) {
			String json = FileUtils.toString(file);
			
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					bean = ViolationFileHelper.jsonToViolations(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return bean;
	}
	private static final String DEFAULT_FILE_NAME = "defaultCar";

	/**
	 * Orders files by descending lastModified. For files modified at 200 and 100, compare(f100,
	 * f200) is Long.compare(200, 100) = 1, so the file at 200 sorts first.
	 */
	private static class FileComparator implements Comparator<File> {

		@Override
		public int compare(File file1, File file2) {
				return Long.compare(file2.lastModified(), file1.lastModified());
		}
	}
}
