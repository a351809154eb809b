/*
 * Expandable-list adapter for choosing a car type. Groups come from a level-2 brand list given at
 * construction, and children are level-3 lists attached per group later through bindBrandLevel3.
 * Those lists are stored in a map keyed by the group position as a string. A group with nothing
 * bound reports zero children and null child items, so hasBindGroupData lets callers decide when
 * to load one. All rows are built in code: group rows are reused by finding their views under ids
 * 16 and 17, and child rows are rebuilt on every call.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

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
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandBundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title: BrandLevel2Adapter
 * </p>
 * <p>
 * Description: 选择车型的ExpandableListView的Adapter.
 * </p>
 */
public class BrandLevel2Adapter extends BaseExpandableListAdapter {

	/**
	 * The adapter does not keep the context alive; every view is built from whatever get() returns
	 * at that moment.
	 */
	private WeakReference<Context> contextWeakReference;
	/**
	 * Keys are group positions as decimal strings; for example, group 3 is stored under "3".
	 */
	private HashMap<String, List<BrandBundle.BrandBean>> brandLevel3Dict;
	private List<BrandBundle.BrandBean> brandBeanListLevel2;

	public BrandLevel2Adapter(Context context,
			List<BrandBundle.BrandBean> brandBeanListLevel2) {
		contextWeakReference = new WeakReference<Context>(context);
		this.brandBeanListLevel2 = brandBeanListLevel2;
		brandLevel3Dict = new HashMap<String, List<BrandBundle.BrandBean>>();
	}

	@Override
	public BrandBundle.BrandBean getChild(int groupPosition, int childPosition) {
		// The key is built by the same concatenation as in bindBrandLevel3 and hasBindGroupData,
		// so all three find the same entry.
		List<BrandBundle.BrandBean> level3BeanList = brandLevel3Dict.get(""
				+ groupPosition);
		if (level3BeanList == null)
			return null;
		else
			return level3BeanList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call builds a new row.
		LinearLayout ll = new LinearLayout(contextWeakReference.get());
		ll.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(20, 10, 0, 10);
		ll.setBackgroundColor(0xfff8f9fa);
		// 子选项文字

		TextView textView = createTextView();
		textView.setTextColor(0xff999ca1);
		// 16 overrides the default size of 22 set in createTextView.
		textView.setTextSize(16);
		ll.addView(textView);
		BrandBundle.BrandBean lev3 = getChild(groupPosition, childPosition);
		if (lev3 != null) {
			textView.setText(lev3._brand_name);
		}

		return ll;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<BrandBundle.BrandBean> level3BeanList = brandLevel3Dict.get(""
				+ groupPosition);
		if (level3BeanList == null)
			return 0;
		else
			return level3BeanList.size();
	}

	@Override
	public BrandBundle.BrandBean getGroup(int groupPosition) {
		if (brandBeanListLevel2 == null) return null;
		else return brandBeanListLevel2.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (brandBeanListLevel2 == null) return 0;
		else return brandBeanListLevel2.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		TextView tv_brand_label2;
		ImageView img_child;

		// A group row is built only when nothing is recycled. On reuse, its label and arrow are
		// found again by ids 16 and 17.
		if (convertView == null) {
			RelativeLayout rela = new RelativeLayout(
					contextWeakReference.get());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			rela.setLayoutParams(params);
			rela.setPadding(20, 10, 20, 10);

			// 文字图标的添加
			tv_brand_label2 = createTextView();
			RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tv_brand_label2.setLayoutParams(txtParams);
			// Must match findViewById(16) in the reuse branch below, and 17 likewise for the
			// arrow.
			tv_brand_label2.setId(16);
			tv_brand_label2.setTextColor(Color.BLACK);
			tv_brand_label2.setTextSize(19);

			rela.addView(tv_brand_label2);
			img_child = new ImageView(contextWeakReference.get());
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			img_child.setId(17);
			img_child.setLayoutParams(imgParams);
			img_child.setImageResource(isExpanded ? R.drawable.arrow_down
					: R.drawable.arrow_right);

			rela.addView(img_child);
			convertView = rela;
		} else {
			tv_brand_label2 = (TextView) convertView.findViewById(16);
			img_child = (ImageView) convertView.findViewById(17);
			// The arrow is set again on reuse because the recycled row may have been drawn for a
			// different expansion state.
			img_child.setImageResource(isExpanded ? R.drawable.arrow_down
					: R.drawable.arrow_right);
		}

		BrandBundle.BrandBean brand = getGroup(groupPosition);
		// 品牌子项目名称
		if (brand != null) {
			// A null group item leaves the label as it was, which on a reused row is the previous
			// group's name.
			tv_brand_label2.setText(brand._brand_name);
		}
		return convertView;
	}

	/**
	 * 创建文本框控件 TextView
	 *
	 * @return 一个TextView
	 */
	private TextView createTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(contextWeakReference.get());
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Default text size for both row kinds; child rows override it to 16 and group rows to 19.
		textView.setTextSize(22);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 绑定第二级品牌(车型)对应的三级品牌(车系)的列表数据
	 *
	 * @param group
	 *            第二级品牌的组标
	 * @param brandLevel3
	 *            第二级品牌对应的车系列表
	 */
	public void bindBrandLevel3(int group, List<BrandBundle.BrandBean> brandLevel3) {

		// Replaces any list already bound for this group, and notifyDataSetChanged redraws the
		// list with the new child count.
		brandLevel3Dict.put(group + "", brandLevel3);

		notifyDataSetChanged();
	}

	public boolean hasBindGroupData(int groupPosition) {
		// Returns true even when the bound list was null, although such a group still reports zero
		// children.
		return brandLevel3Dict.containsKey(groupPosition + "");
	}

	/**
	 * 清除数据
	 */
	public void clearData() {

		// After clearing, both counts are zero; unlike bindBrandLevel3, this method does not call
		// notifyDataSetChanged.
		this.brandBeanListLevel2 = null;
		brandLevel3Dict.clear();
	}
}
