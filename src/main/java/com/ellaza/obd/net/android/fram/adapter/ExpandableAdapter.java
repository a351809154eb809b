/*
 * Feeds a two-level expandable list, where each group is a label from a string array and its
 * children are Generals entries from the matching row of a two-dimensional array, shown by name.
 * Both counts stay zero until setData supplies the arrays. Group rows are built in code as a
 * RelativeLayout holding a title and an arrow image, and are recycled by finding those views again
 * through fixed ids. Child rows are built fresh on every call. The car name is only stored and
 * handed back.
 */
package com.ellaza.obd.net.android.fram.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.obd.bean.Generals;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Label i lines up with row i of generals, so generals needs a row for every label.
	 */
	private String[] generalsTypes;
	private Generals[][] generals;
	private String carName;

	public ExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Builds a full-width, left-aligned, vertically centred black label; callers then change its
	 * size and colour.
	 */
	TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(22);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	public void setData(String carName, String[] generalsTypes,
			Generals[][] generals) {
		this.generalsTypes = generalsTypes;
		this.generals = generals;
		this.carName = carName;
	}

	public String getCarName() {
		return this.carName;
	}

	@Override
	public int getGroupCount() {
		return generalsTypes == null ? 0 : generalsTypes.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only the outer array is null-checked, so each group index needs a non-null row.
		return generals == null ? 0 : generals[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return generalsTypes == null ? null : generalsTypes[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Has no null check, so it is only valid after setData has supplied generals.
		return generals[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within its group, so ids repeat across groups: child 0 of every
		// group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A row is built only when none is recycled; a recycled row keeps its layout and only its
		// text and arrow are updated.
		if (convertView == null) {
			convertView = new RelativeLayout(context);
			AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(llParams);
			convertView.setPadding(20, 10, 20, 10);

			TextView textView = getTextView();
			RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textView.setLayoutParams(txtParams);
			// Fixed ids 16 and 17 let the recycle branch find the title and arrow again with
			// findViewById.
			textView.setId(16);
			textView.setTextColor(Color.BLACK);
			textView.setText(getGroup(groupPosition).toString());
			textView.setTextSize(19);
			((RelativeLayout) convertView).addView(textView);

			// 按展开状态显示的箭头图片
			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setId(17);
			imageView.setLayoutParams(imgParams);
			// The arrow points down when the group is expanded and right when it is collapsed.
			imageView
					.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
			((RelativeLayout) convertView).addView(imageView);
		} else {
			// Any recycled view must come from the branch above, because both ids are looked up
			// without null checks.
			TextView textView = (TextView) convertView.findViewById(16);
			textView.setText(getGroup(groupPosition).toString());

			ImageView imageView = (ImageView) convertView.findViewById(17);
			imageView
					.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored here, so each call creates a new light grey row holding one grey
		// name label.
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(20, 10, 0, 10);
		ll.setBackgroundColor(0xfff8f9fa);

		TextView textView = getTextView();
		textView.setText(((Generals) getChild(groupPosition, childPosition))
				.getName());
		textView.setTextColor(0xff999ca1);
		textView.setTextSize(16);
		ll.addView(textView);
		return ll;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child clicks reach the list's click listener.
		return true;
	}
}
