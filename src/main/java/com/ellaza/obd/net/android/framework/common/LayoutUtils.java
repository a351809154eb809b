/*
 * Keeps one hud dialog, one progress dialog and one pop-up window in static fields, and showing
 * any of them closes the previous one of the same kind. Methods without a context use the activity
 * saved by setActivity, which must be called before them or they throw on the null field. Also
 * measures the screen, sizes list views to their rows and saves views as PNG files.
 */
package com.ellaza.obd.net.android.framework.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.util.SoftkeyboardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 界面工具: 加载框(hud), 进度框, 提示弹窗, 屏幕尺寸.<br>
 * 不传入Context的方法作用于MainActivity通过setActivity交来的Activity。
 */
public class LayoutUtils {

	/** 弹窗按钮 */
	public enum TipsType {
		/** 确定和取消 */
		OK_CANCEL,
		/** 只有确定 */
		ONLY_OK
	}

	/**
	 * Static, so it keeps a reference to the activity until it is replaced.
	 */
	private static Activity activity;
	private static Dialog hud;
	private static ProgressDialog progressDialog;
	private static PopupWindow popupWindow;

	public static void setActivity(Activity a) {
		activity = a;
	}

	/**
	 * 显示加载框；同一时间只显示一个，新的加载框替换正在显示的。
	 */
	public static void showHud(Activity context, String msg) {
		disHud();
		hud = new Dialog(context);
		// Must come before setContentView, since window features are fixed once content is set.
		hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hud.setContentView(R.layout.layout_hud);
		((TextView) hud.findViewById(R.id.tv_hud_message)).setText(msg);
		// Outside touches do not dismiss it; back still can, since the dialog stays cancelable.
		hud.setCanceledOnTouchOutside(false);
		hud.show();
	}

	public static void disHud() {
		if (hud != null && hud.isShowing()) {
			hud.dismiss();
		}
		// Cleared even when the hud was not showing, so isShowHud reads false afterwards.
		hud = null;
	}

	public static boolean isShowHud() {
		return hud != null && hud.isShowing();
	}

	public static void showProgressDialog(String title, String msg, boolean cancelable) {
		hideProgressDialog();
		// Indeterminate progress dialog shown on the saved activity.
		progressDialog = ProgressDialog.show(activity, title, msg, true, cancelable);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * 确定/取消弹窗。确定按钮的监听器需自行关闭弹窗(getPopupWindow().dismiss())。
	 */
	public static void showPopWindow(String title, String msg, View.OnClickListener okListener) {
		showPopWindow(null, title, msg, null, okListener, TipsType.OK_CANCEL, null);
	}

	/**
	 * 确定/取消弹窗，显示在parent所在的窗口上。
	 */
	public static void showPopWindow(View parent, String title, String msg, View.OnClickListener okListener) {
		showPopWindow(parent, title, msg, null, okListener, TipsType.OK_CANCEL, null);
	}

	/**
	 * @param okText 为null时保持"确定"
	 * @param okListener 为null时只关闭弹窗
	 * @param cancelListener 点取消关闭弹窗后调用，可为null
	 */
	public static void showPopWindow(String title, String msg, String okText, View.OnClickListener okListener,
			TipsType type, View.OnClickListener cancelListener) {
		showPopWindow(null, title, msg, okText, okListener, type, cancelListener);
	}

	private static void showPopWindow(View parent, String title, String msg, String okText,
			View.OnClickListener okListener, TipsType type, final View.OnClickListener cancelListener) {
		// A pop-up that is showing is closed before the new one is built.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (parent == null) {
			// With no parent, the saved activity's decor view anchors the window.
			parent = activity.getWindow().getDecorView();
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_popup_tips, null);
		// Full-screen and focusable, so the pop-up covers the window and takes touches and keys.
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Transparent, so the inflated layout's own background shows through.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) view.findViewById(R.id.tv_tips_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_tips_message)).setText(msg);
		Button btnOk = (Button) view.findViewById(R.id.btn_tips_ok);
		btnOk.setText(okText != null ? okText : parent.getContext().getString(R.string.popup_ok));
		if (okListener != null) {
			btnOk.setOnClickListener(okListener);
		} else {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
		}
		Button btnCancel = (Button) view.findViewById(R.id.btn_tips_cancel);
		if (type == TipsType.ONLY_OK) {
			// ONLY_OK hides cancel, but its listener is still attached.
			btnCancel.setVisibility(View.GONE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before cancelListener runs, so that listener may show another pop-up.
				window.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		// Saved so getPopupWindow lets an ok listener close this window.
		popupWindow = window;
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * @return the pop-up window shown last
	 */
	public static PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeInput() {
		SoftkeyboardUtil.hideSoftkeyboard(activity, activity.getWindow().getDecorView());
	}

	/**
	 * @return the screen density in dots per inch
	 */
	public static float getDpi() {
		// densityDpi is an int, e.g. 480, widened to float.
		return activity.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * @return a new Rect of the whole screen, in pixels
	 */
	public static Rect getScreenArea() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * @return a new Rect, a tenth of the width and of the height in from each side of rect
	 */
	public static Rect reduceRect(Rect rect) {
		Rect reduced = new Rect(rect);
		// inset moves each side inward, e.g. 0,0,1080,1920 becomes 108,192,972,1728.
		reduced.inset(rect.width() / 10, rect.height() / 10);
		return reduced;
	}

	/**
	 * Sets the ListView's height to that of all its rows, for a ListView inside a ScrollView.
	 */
	public static void setListViewBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			// Without an adapter, the height is left unchanged.
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. three rows of 100 with divider 2 give
		// 304.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 截图：把view保存为PNG图片到path，ScrollView则保存其全部内容。
	 */
	public static void shotBitmap(View view, String path) {
		// A ScrollView's single child holds the full content, while the ScrollView is only as tall
		// as its visible part.
		View content = view instanceof ScrollView ? ((ScrollView) view).getChildAt(0) : view;
		// Uses the laid-out size, so the view must already be laid out; a zero width or height
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White first, so transparent areas come out white in the PNG.
		canvas.drawColor(Color.WHITE);
		content.draw(canvas);
		File file = new File(path);
		FileUtils.makeSureDir(file.getParentFile());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// Frees the bitmap's pixel memory once it has been written.
		bitmap.recycle();
	}
}
