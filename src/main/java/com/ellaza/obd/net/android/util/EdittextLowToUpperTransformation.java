/*
 * Transformation method that, when the EditText draws its text, maps each character of LOWER to
 * the one at the same index in UPPER, so the two arrays must keep equal length and matching order.
 * setLowerToUpper installs a new instance on the given field.
 */
package com.ellaza.obd.net.android.util;

import android.text.method.ReplacementTransformationMethod;
import android.widget.EditText;

/**
 * 小写显示为大写；文本本身仍是输入的内容。
 */
public class EdittextLowToUpperTransformation extends ReplacementTransformationMethod {
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}

	public static void setLowerToUpper(EditText editText) {
		editText.setTransformationMethod(new EdittextLowToUpperTransformation());
	}
}
