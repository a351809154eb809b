/*
 * Builds an on/off switch from an inflated layout that holds a thumb image and a background image.
 * The checked state decides whether the thumb is aligned to the right or left edge of the
 * background and whether the background is shown as selected. A click on the whole control flips
 * the state and reports it to the listener; setChecked changes the same things without reporting.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.obd.net.android.R;

/**
 * <b>功能：</b>自定义开关<br>
 */
public class MToggleButton extends RelativeLayout implements View.OnClickListener {
	private ImageView toggleButton;
	private ImageView imgToggle;
	/**
	 * initLayout sets this to true without moving the thumb, so until the first setChecked or
	 * click the thumb's position comes from the inflated layout.
	 */
	private boolean checked;
	/**
	 * A single listener that may be null; each setOnCheckedChangeListener call replaces it.
	 */
	private OnCheckedChangeListener listener;

	@SuppressLint("NewApi")
	public MToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public MToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	/**
	 * Instantiates a new m toggle button.
	 * 
	 * @param context
	 *            the context
	 */
	public MToggleButton(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout's own root parameters, so the params built
		// below decide how the content is placed.
		View contentView = inflater.inflate(R.layout.layout_toggle_button, null);
		toggleButton = (ImageView) contentView.findViewById(R.id.toggle_button);
		imgToggle = (ImageView) contentView.findViewById(R.id.img_bg_toggle);
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(contentView, params);
		checked = true;
		// The listener is set on this container, so a tap anywhere inside it toggles the state.
		setOnClickListener(this);
	}

	/**
	 * Sets the checked.
	 * 
	 * @param checked
	 *            the new checked
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Fresh params are built each time so the align rule from the previous state does not
		// remain. The rules take effect only if the thumb's parent in the inflated layout is a
		// RelativeLayout.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if (checked) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_bg_toggle);
		} else {
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_bg_toggle);
		}
		toggleButton.setLayoutParams(params);
		imgToggle.setSelected(checked);
	}

	/**
	 * Checks if is checked.
	 * 
	 * @return true, if is checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * The listener interface for receiving onCheckedChange events. It is
	 * registered with {@link MToggleButton#setOnCheckedChangeListener}.
	 */
	public interface OnCheckedChangeListener {

		/**
		 * On checked changed.
		 * 
		 * @param checked
		 *            the checked
		 */
		public void onCheckedChanged(boolean checked);
	}

	/**
	 * Sets the on checked change listener.
	 * 
	 * @param checkedChangeListener
	 *            the new on checked change listener
	 */
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener checkedChangeListener) {
		listener = checkedChangeListener;
	}

	@Override
	public void onClick(View v) {
		checked = !checked;
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if (checked) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_bg_toggle);
			imgToggle.setSelected(true);
		} else {
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_bg_toggle);
			imgToggle.setSelected(false);
		}
		toggleButton.setLayoutParams(params);
		// The listener fires after the views are updated, and only for clicks.
		if (listener != null) {
			listener.onCheckedChanged(checked);
		}
	}

}
