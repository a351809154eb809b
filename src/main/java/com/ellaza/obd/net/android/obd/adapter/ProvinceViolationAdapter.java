package com.ellaza.obd.net.android.obd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.obd.bean.CityAuthorityBean;
import com.ellaza.obd.net.android.obd.bean.ProvinceAuthorityBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceViolationAdapter extends BaseAdapter {
	private List<CityAuthorityBean> municipalityList = null;
	private List<ProvinceAuthorityBean> provinceList = null;

	/**
	 * Stays null until setMode is called. getCount treats any value other than province, including
	 * null, as city mode.
	 */
	private ShowType mode ;

	public ShowType getMode() {
		return mode;
	}

	public void setMode(ShowType mode) {
		this.mode = mode;
	}

	public void setProvinceList(ArrayList<ProvinceAuthorityBean> provinceList) {
		this.provinceList = provinceList;
	}

	public void setMunicipalityList(
			ArrayList<CityAuthorityBean> municipalityList) {
		this.municipalityList = municipalityList;
	}

	public ProvinceViolationAdapter( ArrayList<CityAuthorityBean> municipalityList, ArrayList<ProvinceAuthorityBean> provinceList){
		this.municipalityList = municipalityList;
		this.provinceList = provinceList;
	}
	
	@Override
	public int getCount() {
		if (mode == ShowType.province){
			// Both lists must be non-null here. For example, 4 municipalities and 30 provinces
			// give 34 rows.
			return provinceList.size()+municipalityList.size();
		}else{
			return municipalityList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (mode == ShowType.province){
			if(position < municipalityList.size()){
				return municipalityList.get(position);
			}else{
				// Positions past the municipalities are shifted down into the province list; with
				// 4 municipalities, position 5 maps to province index 1.
				return provinceList.get(position-municipalityList.size());
			}
			
		}else{
			return municipalityList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getCount();
		Holder holder ;
		if (convertView == null){
			holder = new Holder();
			// Inflated with the application context and no parent. The holder caches both child
			// views so that recycled rows skip findViewById.
			convertView = View.inflate(OBDApplication.getInstance().getApplicationContext(), R.layout.item_violation_city, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_item_violation_city);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_violation);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if (mode == ShowType.city){
			holder.tv.setText(municipalityList.get(position).getCityName());
			// Visibility is set on every bind because a recycled view keeps the state of the row
			// it last showed.
			holder.iv.setVisibility(View.GONE);
		}else{
			// 直辖市排在前面，其后是省份
			if (position < municipalityList.size()){
				holder.tv.setText(municipalityList.get(position).getCityName());
				holder.iv.setVisibility(View.GONE);
			}else{
				holder.tv.setText(provinceList.get(position-municipalityList.size()).getProvince());
				holder.iv.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	public enum ShowType{
		province,city
	}
	
	class Holder{
		TextView tv;
		ImageView iv;
	}

}
