/*
 * Static helpers that hide the soft keyboard at once or show it after a 600 ms delay posted on the
 * view's queue.
 */
package com.ellaza.obd.net.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftkeyboardUtil {
	public static void hideSoftkeyboard(Context context, View view) {
		// Does nothing when either argument is null.
		if (view != null&&context!=null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

    /**
     *
     * @param context 如果为Activity的话，正在finising,则不强制弹出键盘
     */
    public static void showSoftkeyboard(final Context context, final  View view) {
		if (view != null&&context!=null) {
			 view.postDelayed(new Runnable() {
	                @Override
	                public void run() {
						// Checked when the delayed task runs, not when it is posted, so an
						// activity that starts finishing during the wait gets no keyboard;
						// non-activity contexts always go on.
						if (view != null && context != null && context instanceof  Activity && ((Activity) context).isFinishing()) {
							return;
						}
	                    view.requestFocus();
	                    InputMethodManager imm = (InputMethodManager) context
	                            .getSystemService(Context.INPUT_METHOD_SERVICE);
	                    // SHOW_FORCED asks the input method to stay open until it is hidden
	                    // explicitly, for example through hideSoftkeyboard.
	                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	                }
	            }, 600);
		}
	}
}
