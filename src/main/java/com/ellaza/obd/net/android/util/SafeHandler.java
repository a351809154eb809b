/*
 * A Handler base that holds its owner through a weak reference, so pending messages do not keep
 * the owner reachable, and that drops messages once the owner has been collected. Subclasses fetch
 * the owner with getInnerObject and must check it for null.
 */
package com.ellaza.obd.net.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 一个安全的handler,就是为了防止其所有者destroy后,handler还在维护消息去处理,到动画去了
 */
public class SafeHandler<T> extends Handler {

	private WeakReference<T> innerObject;

	public SafeHandler(T object) {
		super();
		this.innerObject = new WeakReference<T>(object);
	}

	public SafeHandler(Looper looper, T object) {
		super(looper);
		this.innerObject = new WeakReference<T>(object);
	}

	public T getInnerObject() {
		return (innerObject == null ? null : innerObject.get());
	}

	public void handleMessage(Message msg) {
		if (getInnerObject() == null) {
			return;
		}
		super.handleMessage(msg);
	}
}
