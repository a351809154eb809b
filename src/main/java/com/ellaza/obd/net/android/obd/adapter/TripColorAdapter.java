/*
 * Lists speed bands as a color swatch beside a speed label. The bands come from a copy of the
 * given array with its first element dropped. The last row's label always reads >120.
 */
package com.ellaza.obd.net.android.obd.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.obd.TripSpeedInfoListItem;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;

public class TripColorAdapter extends BaseAdapter {
	private TripSpeedInfoListItem[] speeds;

	/**
	 * A null or empty array leaves speeds null, which getCount reports as zero rows. A one-element
	 * array gives an empty copy.
	 */
	public TripColorAdapter(TripSpeedInfoListItem[] allSpeeds) {
		// 跳过第一项
		if (allSpeeds != null && allSpeeds.length > 0) {
			speeds = new TripSpeedInfoListItem[allSpeeds.length - 1];
			for (int i = 0; i < speeds.length; i++) {
				speeds[i] = allSpeeds[i + 1];
			}
		}
	}

	@Override
	public int getCount() {
		return speeds == null ? 0 : speeds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the band at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(Global.getAppContext(),
					R.layout.item_trip_detail_colors, null);
			viewHolder.vColor = view.findViewById(R.id.v_item_trip_color);
			viewHolder.tvSpeed = (TextView) view
					.findViewById(R.id.tv_item_trip_speed);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// colour must be a string that Color.parseColor accepts, such as #RRGGBB; otherwise this
		// throws IllegalArgumentException.
		viewHolder.vColor.setBackgroundColor(Color
				.parseColor(speeds[position].colour));
		// With 5 bands, row 4 reads >120km/h and every other row shows its speed_range followed by
		// km/h.
		viewHolder.tvSpeed
				.setText((position == getCount() - 1 ? ">120"
						: speeds[position].speed_range)
						+ "km/h");
		return view;
	}

	class ViewHolder {
		View vColor;
		TextView tvSpeed;
	}
}
