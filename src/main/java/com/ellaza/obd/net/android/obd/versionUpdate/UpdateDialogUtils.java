/*
 * Builds the update prompt but does not show it; the caller must call show on the returned Dialog.
 * The title carries the version name and the message is the release description. The positive
 * button dismisses the dialog before passing this AppInfo to the manager's startUpdate, and the
 * negative button only dismisses it.
 */
package com.ellaza.obd.net.android.obd.versionUpdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.obd.net.android.R;

/**
 * 软件更新的提示框
 */
public class UpdateDialogUtils {

	/**
	 * "立即更新"交给manager下载appInfo，"以后再说"关闭提示框
	 */
	public static Dialog getUpdateDialog(Context context, final AppInfo appInfo,
			final FileBreakpointLoadManager manager) {
		return new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_dialog_title, appInfo.getVersion_name()))
				.setMessage(appInfo.getDescription())
				.setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						manager.startUpdate(appInfo);
					}
				})
				.setNegativeButton(R.string.update_dialog_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}
}
