/*
 * Passes Manager events to the listeners of pages, always on the main thread. Pages register with
 * add or register and leave with remove or release. Pausing uses stopListener, and resuming uses
 * startListener or a second add. Both collections are guarded by the listeners lock.
 */
package com.ellaza.obd.net.android.framework.control;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.obd.Manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SDK事件分发：Manager的事件在主线程转给处于活动状态的页面监听器
 */
public class SDKManager implements Manager.Listener {

	private static final SDKManager instance = new SDKManager();

	/**
	 * Listeners in order of registration; they are also the lock for stopped.
	 */
	private final List<SDKListener> listeners = new ArrayList<SDKListener>();
	/**
	 * Listeners of paused pages; they stay registered but get no events.
	 */
	private final Set<SDKListener> stopped = new HashSet<SDKListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean flagToken;

	public static SDKManager getInstance() {
		return instance;
	}

	private SDKManager() {
	}

	/**
	 * 页面的SDK事件监听器
	 */
	public static class SDKListener {
		public void onEvent(int event, Object data) {
		}
	}

	@Override
	public void onEvent(final int event, final Object result) {
		// Events from other threads are posted to the main looper so that listeners run on the UI
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(event, result);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(event, result);
				}
			});
		}
	}

	private void dispatch(int event, Object result) {
		List<SDKListener> copy;
		synchronized (listeners) {
			// A copy is taken so that listeners can add or remove themselves while the event is
			// being sent.
			copy = new ArrayList<SDKListener>(listeners);
		}
		for (SDKListener listener : copy) {
			// A handler before this one may have removed or stopped it.
			if (isActive(listener)) {
				listener.onEvent(event, result);
			}
		}
	}

	private boolean isActive(SDKListener listener) {
		synchronized (listeners) {
			// A listener gets the event only while it is registered and not stopped.
			return listeners.contains(listener) && !stopped.contains(listener);
		}
	}

	public void addSdkListener(SDKListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			// Adding the same listener twice keeps one entry.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
			// Adding a listener again also clears its stopped mark.
			stopped.remove(listener);
		}
	}

	public void removeSdkListener(SDKListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			stopped.remove(listener);
		}
	}

	public void registerSdkListener(SDKListener listener) {
		addSdkListener(listener);
	}

	public void releaseSdkListener(SDKListener listener) {
		removeSdkListener(listener);
	}

	public void startListener(SDKListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			// Only a listener that is still registered receives events after this.
			stopped.remove(listener);
		}
	}

	public void stopListener(SDKListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			stopped.add(listener);
		}
	}

	public void setFlagToken(boolean flagToken) {
		this.flagToken = flagToken;
	}
}
