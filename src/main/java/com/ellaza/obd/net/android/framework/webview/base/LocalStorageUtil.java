/*
 * Stores string values for page scripts as files in the app's webLocalStorage directory, one file
 * per host and key. Each operation first fetches the current page URL from the main thread, takes
 * its host, builds the name host_key and checks the resolved path before reading, writing or
 * deleting. An unparseable URL or a rejected path makes the operation do nothing, and get then
 * returns null.
 */
package com.ellaza.obd.net.android.framework.webview.base;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.net.android.framework.webview.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class LocalStorageUtil {

	private Handler handler;
	private String lastURL;
	/**
	 * Static lock, so waiters and notifiers in every instance share it.
	 */
	private static final Object LOCK = new Object();
	private BaseWebView mBaseWebView;

	public LocalStorageUtil(BaseWebView baseWebView) {
		mBaseWebView = baseWebView;
		// Bound to the main looper because the view's URL is read there.
		handler = new Handler(Looper.getMainLooper());
	}

	public void put(String key, String data) {
		try {
			URL url = new URL(getWebviewURL());
			String host = url.getHost();
			// Example: key token on a page with host h1 uses the file h1_token.
			File file = storageFile(getLocalStorageDir(), host + "_" + key);
			// Null when the name would resolve outside the directory, and the write is then
			// skipped.
			if (file == null) {
				return;
			}
			Utils.toFile(data, file);
			if (Log.isLoggable(LogTag.SCRIPT, 2)) {
				Log.d(LogTag.SCRIPT, "  data->" + data);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	public String get(String key) {

		String s = null;
		try {
			URL url = new URL(getWebviewURL());
			String host = url.getHost();
			File file = storageFile(getLocalStorageDir(), host + "_" + key);
			if (file != null) {
				s = Utils.toString(file);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return s;
	}

	public void remove(String key) {
		try {
			URL url = new URL(getWebviewURL());
			String host = url.getHost();
			File file = storageFile(getLocalStorageDir(), host + "_" + key);
			if (file != null) {
				file.delete();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private File getLocalStorageDir() {

		File dir = null;
		if (mBaseWebView == null) {
			dir = null;
		} else {
			dir = new File(mBaseWebView.getContext().getFilesDir(),
					"webLocalStorage");
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	private static File storageFile(File dir, String name) {
		File file = new File(dir, name);
		try {
			// Canonical paths resolve "..", so a key such as ../x makes the path leave the
			// directory and null is returned; with a null dir the base is the canonical working
			// directory.
			String base = (dir == null ? new File("") : dir).getCanonicalPath();
			String path = file.getCanonicalPath();
			if (path.startsWith(base + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void release() {
		mBaseWebView = null;
	}

	/**
	 * 获取WebViewURL
	 * 
	 * @return 当前WebView的URL
	 */
	public String getWebviewURL() {

		String url = null;

		if (mBaseWebView != null) {
			// Cleared first so the check below only sees a value written by this call's posted
			// task.
			lastURL = null;
			// WebView只能在主线程访问，先投递到主线程再等待结果
			handler.post(new Runnable() {
				@Override
				public void run() {
					lastURL = mBaseWebView.getUrl();
					synchronized (LOCK) {
						LOCK.notifyAll();
					}
				}
			});
			try {
				// Gives the main thread 100 ms to answer before falling back to waiting.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Still null: wait up to 1 s more; the posted task notifies when it runs, and the
			// delayed notify is a second bound. If no URL arrives, null is returned.
			if (lastURL == null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						synchronized (LOCK) {
							LOCK.notifyAll();
						}
					}
				}, 1000);
				synchronized (LOCK) {
					try {
						LOCK.wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			url = lastURL;
		}
		return url;
	}

}
