/*
 * Exposes native functions to page scripts. The view registers one instance, through which pages
 * reach an app object (navigation, titlebar setup, per-site storage, saved values), a device
 * object (network status) and a page manager holding data for newly opened pages. Methods marked
 * JavascriptInterface run on a WebView thread, so work on the view is posted to it. The page
 * manager is static, shared by every instance and cleared by release.
 */
package com.ellaza.obd.net.android.framework.webview.base;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.framework.sp.PreferencesConfig;
import com.ellaza.obd.net.android.framework.webview.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public class BasicJavaScript {
	private static final String TAG = "BasicJavaScript";

	private BaseWebView mBaseWebView;
	/**
	 * Held weakly so the bridge does not keep the screen alive; getContext returns null once it is
	 * cleared or released.
	 */
	private WeakReference<Context> contextWeakReference;
	/**
	 * Static, so data stored by one view's openWebPage is readable through any other view's
	 * getPageManager, such as the newly opened page.
	 */
	private static PageManager mPageManager ;
	private Gson gson = new Gson();
	/**
	 * Reads and writes files keyed by the host of the current page.
	 */
	private LocalStorageUtil localStorageUtil;

	public BasicJavaScript(BaseWebView featureWebView, Context context) {
		mBaseWebView = featureWebView;
		contextWeakReference = new WeakReference<Context>(context);
		localStorageUtil = new LocalStorageUtil(mBaseWebView);
	}

	public Context getContext() {
		return contextWeakReference == null ? null : contextWeakReference
				.get();
	}

	/**
	 * Created fresh by each getApp call and holds no state of its own.
	 */
	public class MapbarApp {

		@JavascriptInterface
		public String getVersionCode() {
			return String.valueOf(Utils.getVersion(getContext()));
		}

		/**
		 * 打开新的WebView页面
		 * 
		 * @param url
		 *            要打开 url 的地址
		 * @param title
		 *            打开 url 的标题
		 * @param data
		 *            业务要传的字段
		 */
		@JavascriptInterface
		public void openWebPage(final String url, final String title,
				final String data) {
			LogUtil.d(TAG,
					String.format(
							"## js回调[openWebPage] title=%s, url=%s,data=%s,",
							title, url, data));

			if (Log.isLoggable(LogTag.SCRIPT, 2)) {
				Log.d(LogTag.SCRIPT, "  openWebPage");
			}
			if (Log.isLoggable(LogTag.SCRIPT, 2)) {
				Log.ds(LogTag.SCRIPT, "打开新的WebView页面,  url=" + url + ",  title="
						+ title + ",  data=" + data);
			}
			// The network check chooses between opening a view and showing a toast; the data below
			// is stored either way.
			if (Utils.isShouldCheckNetState(getContext())) {
				startUrlForNewView(url, title, data);
				if (Log.isLoggable(LogTag.SCRIPT, 2)) {
					Log.d(LogTag.SCRIPT, "  startUrlForNewView");
				}
			} else {
				Toast.makeText(getContext(), "对不起，请检查网络连接",
						Toast.LENGTH_LONG).show();
			}
			// Created lazily; only release clears it.
			if (mPageManager == null) {
				mPageManager = new PageManager();
			}
			mPageManager.setOpenData(data);
		}

		/**
		 * 初始化标题栏
		 * 
		 * @param dataString
		 *            要初始化标题栏的JSON字符串
		 */
		@JavascriptInterface
		public void initTitlebar(String dataString) {
			// Gson maps the JSON string to TitlebarSettings, and a null result is not passed on.
			TitlebarSettings settings = gson.fromJson(dataString,
					TitlebarSettings.class);
			if (settings != null) {
				mBaseWebView.raiseTitlebarSettingChange(settings);
			}
		}

		/**
		 * 获取 PageManager 对象
		 */
		@JavascriptInterface
		public PageManager getPageManager() {
			// Without a stored manager a new empty one is returned, whose getOpenData gives null;
			// that one is not kept.
			return mPageManager == null ? new PageManager() : mPageManager;
		}

		@JavascriptInterface
		public void setLocalStorage(String key, String data) {
			localStorageUtil.put(key, data);
		}

		@JavascriptInterface
		public String getLocalStorage(String key) {
			return localStorageUtil.get(key);
		}

		@JavascriptInterface
		public void removeLocalStorage(String key) {
			localStorageUtil.remove(key);
		}

		@JavascriptInterface
		public void setScoreAndFuelCosts(String score,
				String fuelCosts) {
			// Saved as one comma-joined string: score 120 and fuelCosts 35.5 are stored as
			// 120,35.5.
			PreferencesConfig.SCORE_AND_FUEL_COST.set(score + ","
					+ fuelCosts);
		}

	}

	public class PageManager {

		private String pagedata;

		/**
		 * 获取 要打开页面的数据(初始化传过来的value)
		 * 
		 */
		@JavascriptInterface
		public String getOpenData() {
			return pagedata;
		}

		/**
		 * 设置 要打开页面的数据(传递要打开页面的data数据)
		 * 
		 * @param data
		 *            数据网页进行传递参数
		 */
		@JavascriptInterface
		private void setOpenData(String data) {
			pagedata = data;
		}

		@JavascriptInterface
		public void webControlBack(boolean b) {
			// Guards calls made after release, which nulls the view.
			if(mBaseWebView!=null){
				mBaseWebView.setIsCustomBack(b);
			}
		}
	}

	public class DeviceInfo {

		/**
		 * 网络信息
		 * 
		 * @return {@link Network}对象
		 * @see Network
		 */
		@JavascriptInterface
		public Network getNetwork() {
			return new Network();
		}

	}

	public class Network {

		/**
		 * 获取网络状态<br>
		 * 网络状态。-1：未联网 0：未知 1：WIFI 2：移动2G数据网络 3：移动3G数据网络
		 * 
		 * @return 返回网络链接情况
		 */
		@JavascriptInterface
		public int getStatus() {
			// Maps the Utils network type to the numbers listed above; any other type also gives
			// -1.
			switch (Utils.getNetType(getContext())) {
			case UnLinked:
				return -1;
			case Unknown:
				return 0;
			case Wifi:
				return 1;
			case MOBILE_2G:
				return 2;
			case MOBILE_3G:
				return 3;
			default:
				return -1;
			}
		}

	}

	@JavascriptInterface
	public MapbarApp getApp() {
		return new MapbarApp();
	}

	@JavascriptInterface
	public DeviceInfo getDevice() {
		return new DeviceInfo();
	}

	@JavascriptInterface
	private File getLocalStorageDir() {
		File dir = new File(getContext().getFilesDir(), "webLocalStorage");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	@JavascriptInterface
	public void startUrlForNewView(final String url, final String title,
			final String data) {
		if (mBaseWebView != null) {
			if (Log.isLoggable(LogTag.SCRIPT, 2)) {
				Log.d(LogTag.SCRIPT, "  url->" + url + "--title->" + title);
			}
			// Posted because the caller runs on a WebView thread, so the listener call runs on the
			// view's own thread.
			mBaseWebView.post(new Runnable() {
				@Override
				public void run() {
					mBaseWebView.startUrlForNewView(url, title, data);
				}
			});
		}

	}

	/**
	 * Also clears the static page manager, which drops stored open data for every view.
	 */
	public void release() {
		if (contextWeakReference != null) {
			contextWeakReference.clear();
		}
		contextWeakReference = null;
		mBaseWebView = null;
		mPageManager = null;
		localStorageUtil = null;
	}

}
