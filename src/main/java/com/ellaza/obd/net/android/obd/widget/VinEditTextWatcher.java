/*
 * Keeps a VIN input in upper case, limited to digits and letters other than I, O and Q, and split
 * by spaces into groups of 3, 4, 4, 4 and 2 characters. On each change onTextChanged filters and
 * regroups the text, then writes it back through changeTextNoEvent, which turns isListening off
 * around setText and keeps the cursor at the same distance from the end. beforeTextChanged reports
 * forbidden letters to an optional listener. The watcher serves one edit text at a time, and
 * getVIN and detach need a prior attach.
 */
package com.ellaza.obd.net.android.obd.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.widget.EditText;

import java.security.InvalidParameterException;

public class VinEditTextWatcher implements TextWatcher {
	private EditText edittext_fill_in_vin;// 识别VIN号的输入框
	/**
	 * The same three letters removeInvalidChar drops.
	 */
	private static final String INVALID_LETTERS="IOQ";
	private UserInputInvalidCharListener onUserInputInvalidCharListener;
	/**
	 * False only while changeTextNoEvent replaces the text.
	 */
	private boolean isListening=true;

	public void setOnUserInputInvalidCharListener(UserInputInvalidCharListener onUserInputInvalidCharListener) {
		this.onUserInputInvalidCharListener = onUserInputInvalidCharListener;
	}

	public interface UserInputInvalidCharListener{
		void onUserInputInvalidChar(String key);
	}

	public void attach(EditText editText){
		// A different edit text is rejected until detach clears the current one.
		if (edittext_fill_in_vin!=null&&edittext_fill_in_vin!=editText){
			throw new InvalidParameterException("TextWatcherVin已经绑定了一个edittext, 请先detach上一个");
		}
		edittext_fill_in_vin= editText;
		String hintString=editText.getHint().toString();
		setHintTextSize(edittext_fill_in_vin, hintString, 14);
		edittext_fill_in_vin.addTextChangedListener(this);
	}

	public void detach(){
		edittext_fill_in_vin.removeTextChangedListener(this);
		edittext_fill_in_vin=null;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Not gated by isListening, so this also runs when the text is replaced below. Each I, O or Q
		// in the old text is reported once, scanning from the end.
		String newText= s.toString().toUpperCase();
		for(int i=newText.length() -1;i>=0;i--){
			String c=newText.charAt(i)+"";
			if (INVALID_LETTERS.contains(c)){
				onUserInputInvalidChar(c);
			}
		}
		}

	private void onUserInputInvalidChar(String c) {
		if (null!=onUserInputInvalidCharListener){
			onUserInputInvalidCharListener.onUserInputInvalidChar(c);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// isListening is false while the text is replaced, so the watcher's own setText does not run
		// this again.
		if (isListening) {
			String newText= s.toString().toUpperCase();
			// Lower case is raised first so removeInvalidChar keeps it; a typed "o" becomes "O"
			// and is then dropped.
			newText=removeInvalidChar(newText);
			if (TextUtils.isEmpty(newText)){
				changeTextNoEvent(new SpannableString(""));
			}else {
				// Example: "1HGCM82633A004352" becomes "1HG CM82 633A 0043 52".
				String str = splitSectionVin(newText);
				// A backspace that removed a group space deletes the character before it instead.
				if (before == 1 && count == 0 && start < str.length() && DIVISION_CHAR.equals(str.charAt(start) + "")) {
					// Example: deleting the space in "1HG CM" leaves "1HGCM", regrouped to "1HG
					// CM" with a space at start 3, so "1H" plus " CM" filters to "1HCM", which
					// regroups to "1HC M" with the cursor at 2.
					str = splitSectionVin(removeInvalidChar(str.substring(0, start - 1) + str.substring(start)));
					changeTextNoEvent(new SpannableString(str));
					// Overrides the cursor changeTextNoEvent placed, putting it where the removed
					// character stood.
					edittext_fill_in_vin.setSelection(start - 1);
				} else {
					changeTextNoEvent(new SpannableString(str));
				}
			}
		}
	}

	/**
	 * 剔除所有非字母和数字得字符，包括空格，以及字母I、O、Q
	 */
	private String removeInvalidChar(CharSequence text) {
		if(text==null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			// Only upper-case ASCII passes, so input is upper-cased first; spaces are dropped here
			// and re-added by splitSectionVin.
			if (c >= '0' && c <= '9') {
				sb.append(c);
			} else if (c >= 'A' && c <= 'Z' && c != 'I' && c != 'O' && c != 'Q') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 每段的长度 */
	private int [] sectionLengths = new int[]{3,4,4,4,2};
	/**
	 * 按sectionLengths的段长在各段之间插入空格
	 */
	private String splitSectionVin(String originString){
		if(TextUtils.isEmpty(originString)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		char[]chars=originString.toCharArray();
		int sectionNumber=0;
		int section=0;
		for(int i=0;i<chars.length;i++){
			char c=chars[i];
			// 已有的空格开始新的一段，否则段满时插入空格
			if (!DIVISION_CHAR.equals(c + "") ) {
				// Once all five group lengths are used, later characters are appended with no more
				// spaces.
				if(sectionNumber<sectionLengths.length) {
					if (section == sectionLengths[sectionNumber]) {
						section = 0;
						sectionNumber++;
						sb.append(DIVISION_CHAR);
					}
				}
			} else {
				// A space already in the input ends the current group early and moves on to the
				// next group length.
				section=0;
				sectionNumber++;
			}
			sb.append(c);
			section++;
		}
		return sb.toString();
	}



	private Handler handler=new Handler();
	private final String DIVISION_CHAR=" ";

	/**
	 * 返回剔除所有空格后的VIN
	 */
	public String getVIN(){
		return edittext_fill_in_vin.getText().toString().replace(DIVISION_CHAR,"");
	}

	private void onFoundErrorChar(final CharSequence allStr,final SparseArray<String> errorIndex) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SpannableString	spanned=new SpannableString(allStr);
				for(int i=0;i<errorIndex.size();i++){
					int charIndex=errorIndex.keyAt(i);
					spanned.setSpan(new ForegroundColorSpan(Color.RED), charIndex, charIndex+1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				changeTextNoEvent(spanned);
			}
		},50);

	}

	private void changeTextNoEvent(SpannableString newText) {
		if (edittext_fill_in_vin!=null){
			isListening=false;
			// Example: with "1HGC" and the cursor at the end, lastRelative is 0; the new text "1HG
			// C" has length 5, so the cursor lands at 5.
			int lastRelative=edittext_fill_in_vin.length()-edittext_fill_in_vin.getSelectionStart();
			edittext_fill_in_vin.setText(newText);
			int newPosition=newText.length()-lastRelative;
			// Clamps to 0 to length, so a cursor far from the end of a longer old text stays in
			// range.
			if (newPosition<0)newPosition=0;
			if (newPosition>=newText.length())newPosition=newText.length();
			edittext_fill_in_vin.setSelection(newPosition);
			isListening=true;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	private static void setHintTextSize(EditText editText,String text,int fontSizeDP){
		SpannableString ss = new SpannableString(text);
		// The true flag makes the size density-independent pixels; the style span keeps the hint
		// in a normal face.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(fontSizeDP,true);
		ss.setSpan(ass,0,ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan styleSpan=new StyleSpan(Typeface.NORMAL);
		ss.setSpan(styleSpan, 0, ss.length(),SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}
}
