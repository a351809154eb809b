/*
 * Downloads the update apk in a background service with FileBreakpointLoader and hands the file to
 * the system installer. onStartCommand reads an AppInfo from the app_info extra and starts one
 * loader. The loader's callbacks log progress and post completion or failure to the main thread,
 * where install or a failure toast runs and finish clears the loader and stops the service. A
 * non-null loader marks a download in progress, so further start requests are ignored until finish
 * runs.
 */
package com.ellaza.obd.net.android.obd.versionUpdate;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.foundation.net.breakpoint.FileBreakpointLoader;
import com.ellaza.obd.net.android.R;

import java.io.File;

/**
 * 在后台断点下载新版本的apk，下载完成后打开安装界面
 */
public class BreakpointLoadService extends Service {
	private static final String TAG = "UpdateApp";

	/**
	 * Bound to the main looper so the completion and failure work (the toast, the activity start
	 * and the reset of loader) runs on the main thread, like onStartCommand.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private FileBreakpointLoader loader;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppInfo info = intent == null ? null : (AppInfo) intent.getSerializableExtra("app_info");
		// 已在下载时不再重复开始
		if (info == null || loader != null) {
			return START_NOT_STICKY;
		}
		LogUtil.d(TAG, "开始下载:" + info);
		loader = new FileBreakpointLoader(info.getApk_url(), new File(UpdateAPPConstants.UPDATE_FILE),
				new FileBreakpointLoader.LoadListener() {
					private long lastPercent = -1;

					@Override
					public void onProgress(long loaded, long total) {
						// Logs only when the whole percentage changes: 1,500 of 10,000 bytes gives
						// 15, and later calls stay silent until 16. A total of 0 or less gives -1,
						// which is logged once.
						long percent = total > 0 ? loaded * 100 / total : -1;
						if (percent != lastPercent) {
							lastPercent = percent;
							LogUtil.d(TAG, "下载进度:" + loaded + "/" + total);
						}
					}

					@Override
					public void onComplete(final File file) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								install(file);
								finish();
							}
						});
					}

					@Override
					public void onFailure(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BreakpointLoadService.this, R.string.update_download_failed,
										Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
		loader.start();
		return START_NOT_STICKY;
	}

	private void install(File file) {
		LogUtil.d(TAG, "下载完成:" + file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// A Service is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void finish() {
		loader = null;
		stopSelf();
	}
}
