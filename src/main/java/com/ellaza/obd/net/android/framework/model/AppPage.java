/*
 * Base fragment for app pages: a subclass sets a layout resource with setContentView, then
 * onCreateView inflates it and calls initView, setListener and initData in that order. The
 * inflated view is held only weakly. While it survives, a later onCreateView detaches it from its
 * old parent and registers the SDK listener instead of rebuilding it. The listener is started in
 * onResume, stopped in onPause and released in onDestroy.
 */
package com.ellaza.obd.net.android.framework.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.foundation.base.BaseFragment;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.ViewInjectTool;
import com.ellaza.obd.net.android.framework.log.LogTag;

import java.lang.ref.WeakReference;

/**
 * 主页面 <br>
 * 所有Fragment的基类<br>
 */
public abstract class AppPage extends BaseFragment {
	private static final String TAG = "AppPage";
	/**
	 * page content view
	 */
	protected WeakReference<View> contentView;
	/**
	 * layout resource of the page content view
	 */
	private int contentViewResource;
	/**
	 * page message data
	 */
	private Bundle data;
	/**
	 * sdk callback listener
	 */
	protected SDKManager.SDKListener sdkListener;
	
	/**
	 * Set once in the constructor to whatever MainActivity.getInstance() returned, and returned by
	 * getContext instead of the fragment's attached host.
	 */
	private Context context;
	
	public AppPage() {
		context = MainActivity.getInstance();
	}

	/**
	 * 控件初始化
	 */
	public abstract void initView();

	/**
	 * 添加监听器
	 */
	public abstract void setListener();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "## onCreateView class= " + getClass().getSimpleName());
		// Inflates only when no view exists yet or the weak reference was cleared;
		// contentViewResource must already be set through setContentView.
		if (contentView == null || contentView.get() == null) {
			View view = inflater.inflate(contentViewResource, container, false);
			contentView = new WeakReference<View>(view);
			// Injection runs before initView so injected fields are filled when subclasses use
			// them.
			ViewInjectTool.inject(this, contentView.get());
			initView();
			setListener();
			initData();
		} else {
			// If we already have a view, we need to first remove it from it's
			// parent.
			final ViewGroup parent = (ViewGroup) contentView.get().getParent();
			// A view can have only one parent, so a reused view must be removed from its old
			// container before it is returned for a new one.
			if (null != parent) {
				parent.removeView(contentView.get());
			}
			if (sdkListener != null) {
				SDKManager.getInstance().registerSdkListener(sdkListener);
			}
		}
		return contentView.get();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (com.ellaza.obd.net.android.framework.log.Log.isLoggable(LogTag.FRAMEWORK, 1)) {
			com.ellaza.obd.net.android.framework.log.Log.v(LogTag.FRAMEWORK, " -->> onDestroy:" + this);
		}
		
		if (sdkListener != null) {
			SDKManager.getInstance().releaseSdkListener(sdkListener);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (com.ellaza.obd.net.android.framework.log.Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			com.ellaza.obd.net.android.framework.log.Log.d(LogTag.FRAMEWORK, "onResume -->> ");
		}
		// Paired with stopListener in onPause, so the listener runs only while the page is
		// resumed.
		SDKManager.getInstance().startListener(sdkListener);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		if (com.ellaza.obd.net.android.framework.log.Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			com.ellaza.obd.net.android.framework.log.Log.d(LogTag.FRAMEWORK, "onPause -->> ");
		}
		SDKManager.getInstance().stopListener(sdkListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	/**
	 * 根据返回键码执行对应操作
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key unhandled; subclasses override this to consume keys.
		return false;
	}

	public View getContentView() {
		return contentView.get();
	}

	public void setContentView(int contentViewResource) {
		this.contentViewResource = contentViewResource;
	}

	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public void initData() {
	}

	public SDKManager.SDKListener getSdkListener() {
		return sdkListener;
	}

	@Override
	public Context getContext() {
		return context;
	}
}
