/*
 * Shows two centred lines of text stacked vertically, a larger one above a smaller one, both
 * white. Every constructor calls init(), which builds the two TextViews with the context from
 * Global.getAppContext() and adds them in order, so tv1 is the top child. The setters then change
 * both lines at once.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;

public class DataItemView extends LinearLayout {

	private TextView tv1;
	private TextView tv2;

	public DataItemView(Context context) {
		super(context);
		init();
	}

	public DataItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DataItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DataItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		Context context = Global.getAppContext();
		tv1 = new TextView(context);
		tv2 = new TextView(context);
		tv1.setGravity(android.view.Gravity.CENTER);
		tv2.setGravity(android.view.Gravity.CENTER);
		tv1.setTextSize(18f);
		tv2.setTextSize(12f);
		tv1.setTextColor(getResources().getColor(R.color.white));
		tv2.setTextColor(getResources().getColor(R.color.white));
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(android.view.Gravity.CENTER);
		addView(tv1, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 10 in setMargins is pixels, which puts a fixed gap above the second line.
		layoutParams.setMargins(0, 10, 0, 0);
		addView(tv2, layoutParams);
	}

	public void setText(String tv1Str, String tv2Str) {
		tv1.setText(tv1Str);
		tv2.setText(tv2Str);
	}
	
	/**
	 * The sizes go to setTextSize(float), which treats them as sp, the same unit as the 18 and 12
	 * defaults.
	 */
	public void setTextsize(int tv1Size, int tv2Size) {
		tv1.setTextSize(tv1Size);
		tv2.setTextSize(tv2Size);
	}
	
	/**
	 * The arguments are color resource ids, not color values; each is looked up in the application
	 * resources.
	 */
	public void setTextColor(int resId1, int resId2) {
		Resources resources = Global.getAppContext().getResources();
		tv1.setTextColor(resources.getColor(resId1));
		tv2.setTextColor(resources.getColor(resId2));
	}
	
}
