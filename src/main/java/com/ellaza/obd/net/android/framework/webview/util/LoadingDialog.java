/*
 * Shows one title-less loading dialog that cannot be cancelled by touch. The dialog is created on
 * the first show and reused after that. Calling show or dismiss again is harmless, because both
 * check isShowing.
 */
package com.ellaza.obd.net.android.framework.webview.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ellaza.obd.net.android.R;

/**
 * WebView 加载框
 */
public class LoadingDialog {
	private Context context;
	private Dialog dialog;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public void show() {
		if (context == null) {
			return;
		}
		if (dialog == null) {
			// The dialog is built from the stored context, so this context must be able to show
			// windows.
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_hud);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Dismisses the dialog and drops it and the context; show does nothing afterwards.
	 */
	public void release() {
		dismiss();
		dialog = null;
		context = null;
	}
}
