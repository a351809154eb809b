/*
 * Combines a VIN edit text and a help view, inflated from one layout, into a widget that forwards
 * focus and click listeners to the inner edit text. init forces upper-case input and attaches a
 * VinEditTextWatcher, which formats the text on every change; getVIN later asks that watcher for
 * the text without group spaces. Touches that reach the wrapper itself are consumed there.
 */
package com.ellaza.obd.net.android.obd.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.util.EdittextLowToUpperTransformation;

public class VinEditText extends RelativeLayout{
	private EditText  editText;
	private View btn_fill_in_vin_question;
	private VinEditTextWatcher textWatcher;
	private VinEditTextWatcher.UserInputInvalidCharListener onUserInputInvalidCharListener;

	public VinEditText(Context context) {
		super(context);
		init(context, null,0,0);
	}

	public VinEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs,0,0);
	}

	public VinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs,defStyleAttr,0);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public VinEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs,defStyleAttr,defStyleRes);
	}

	private void init(Context context,AttributeSet attrs,int defStyleAttr,int defStyleRes){
		// Inflating with this as root attaches the layout's views under the wrapper, so the two
		// finds below search its children.
		View contentView = LayoutInflater.from(context).inflate(R.layout.edittext_vin,this);
		editText= (EditText) contentView.findViewById(R.id.edittext_fill_in_vin);
		btn_fill_in_vin_question = contentView.findViewById(R.id.tv_chose_question);
		EdittextLowToUpperTransformation.setLowerToUpper(editText);
		textWatcher = new VinEditTextWatcher();
		// attach reads the edit text's hint, so the layout must give it one; the hint is then
		// restyled to 14 dp.
		textWatcher.attach(editText);
		// A click on the wrapper goes on to the inner edit text. setOnClickListener is overridden
		// to set the edit text's own listener, so this one is set on the wrapper itself.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus();
				editText.performClick();
			}
		});
	}


	public EditText getEditText() {
		return editText;
	}

	public void setOnInfoClickListener(OnClickListener listener) {
		btn_fill_in_vin_question.setOnClickListener(listener);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Focus requests for the widget go to the edit text, so focusing the widget places the
		// cursor in the input.
		return editText.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the wrapper is consumed here and the base class never handles it.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Click listeners set on the widget land on the edit text, not on the wrapper.
		editText.setOnClickListener(listener);
	}

	public void setOnUserInputInvalidCharListener(	VinEditTextWatcher.UserInputInvalidCharListener userInputInvalidCharListener){
		textWatcher.setOnUserInputInvalidCharListener(userInputInvalidCharListener);
	}

	public String  getVIN() {
		// Needs no state of its own; the watcher reads the edit text's current content.
		return textWatcher.getVIN();
	}
}
