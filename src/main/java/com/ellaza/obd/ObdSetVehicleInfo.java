/*
 * Serializable record describing a vehicle: identifiers, make and model text, fuel settings and a
 * logo reference, all public. One constructor copies fourteen arguments into the fields in order,
 * the other sets every field to the Java default it would have anyway, and toString lists them on
 * separate lines.
 */
package com.ellaza.obd;

import java.io.Serializable;

/**
 * Implementing Serializable means default Java serialization writes all fourteen fields, since
 * none is transient or static.
 */
public final class ObdSetVehicleInfo implements Serializable{
	public String cpCarId;
	public String carGenerationId;
	public String carCode;
	public String vin;
	public String engineNumber;
	public String oilArea;
	public String sn;
	public String firstBrand;
	public String carModel;
	public String generation;
	public int oilType;
	public double oilPrice;
	public boolean isCustomOil;
	public String logoUrl;
	
	public ObdSetVehicleInfo(String _cpCarId,
								 String _carGenerationId,
								 String _carCode,
								 String _vin,
								 String _engineNumber,
								 String _oilArea,
								 String _sn,
								 String _firstBrand,
								 String _carModel,
								 String _generation,
								 int _oilType,
								 double _oilPrice,
								 boolean _isCustomOil,
								 String _logoUrl) {
		
		cpCarId = _cpCarId;
		carGenerationId = _carGenerationId;
		carCode = _carCode;
		vin = _vin;
		engineNumber = _engineNumber;
		oilArea = _oilArea;
		sn = _sn;
		firstBrand = _firstBrand;
		carModel = _carModel;
		generation = _generation;
		oilType = _oilType;
		oilPrice = _oilPrice;
		isCustomOil = _isCustomOil;
		logoUrl = _logoUrl;
	 }
	
	public ObdSetVehicleInfo() {
		
		cpCarId = null;
		carGenerationId = null;
		carCode = null;
		vin = null;
		engineNumber = null;
		oilArea = null;
		sn = null;
		firstBrand = null;
		carModel = null;
		generation = null;
		oilType = 0;
		oilPrice = 0.0;
		isCustomOil = false;
		logoUrl = null;
		
	}
	
	/**
	 * Each field is preceded by CRLF, so the text starts with a line break; fields print in a
	 * different order from declaration (vin after engineNumber, oilArea near the end) and null
	 * ones print as "null".
	 */
	public String toString() {
		return
				"\r\nCpCarId:" + cpCarId +
				"\r\nGenerationId:" + carGenerationId +
				"\r\ncarCode:" + carCode +
				"\r\nengineNumber:" + engineNumber +
				"\r\nvin:" + vin +
				"\r\nsn:" + sn +
				"\r\nfirstBrand:" + firstBrand +
				"\r\ncarModel:" + carModel +
				"\r\ngeneration:" + generation +
				"\r\noilArea:" + oilArea +
				"\r\noilPrice:" + oilPrice +
				"\r\noilType:" + oilType +
				"\r\nisCustomOil:" + isCustomOil +
				"\r\nlogoUrl:" + logoUrl;
	}
	
}
