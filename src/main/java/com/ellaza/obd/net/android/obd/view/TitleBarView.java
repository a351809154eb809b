/*
 * Title bar view that inflates its own layout into itself and exposes setters for the back arrow,
 * the title text, an optional custom title view and two right-side buttons. The back arrow needs
 * no setup from callers: it finds the hosting Activity through the context chain and calls
 * onBackPressed. Each right-side show method sets content, listener and visibility in one call.
 */
package com.ellaza.obd.net.android.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.net.android.R;

/**
 * 标题栏控件：返回按钮、标题（或自定义标题）、右侧文字按钮和图片按钮
 */
public class TitleBarView extends FrameLayout {

	private ImageView back;
	private TextView title;
	private FrameLayout custom;
	private TextView rightButton;
	private ImageView rightImage;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot true adds the layout's children to this FrameLayout, which the findViewById
		// calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
		back = (ImageView) findViewById(R.id.titlebar_left);
		title = (TextView) findViewById(R.id.titlebar_title);
		custom = (FrameLayout) findViewById(R.id.titlebar_custom);
		rightButton = (TextView) findViewById(R.id.titlebar_right_text);
		rightImage = (ImageView) findViewById(R.id.titlebar_right_image);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity != null) {
					activity.onBackPressed();
				}
			}
		});
	}

	private Activity getActivity() {
		Context context = getContext();
		// A view's context can be a wrapper, such as a theme wrapper around the Activity, so base
		// contexts are unwrapped until an Activity turns up. A chain with no Activity yields null,
		// and the back tap then does nothing.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setTitleVisibility(boolean visible) {
		title.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示自定义标题，代替原标题区域
	 */
	public void showCustomTitle(View view) {
		// A view may have only one parent, so it is first detached from any old one. The title
		// text's visibility is left unchanged.
		custom.removeAllViews();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		custom.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		custom.setVisibility(View.VISIBLE);
	}

	public void enableBackButton(boolean enable) {
		back.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonVisibility(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	public void showRightButton(String text, OnClickListener listener) {
		setRightButtonText(text);
		setRightButtonClickListener(listener);
		setRightButtonVisibility(true);
	}

	public void showRightImageButton(int resId, OnClickListener listener) {
		rightImage.setImageResource(resId);
		rightImage.setOnClickListener(listener);
		setRightImageVisibility(true);
	}

	public void setRightImageVisibility(boolean visible) {
		rightImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
