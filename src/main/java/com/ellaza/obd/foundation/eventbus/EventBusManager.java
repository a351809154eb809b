/*
 * Static helpers over the default EventBus instance.
 */
package com.ellaza.obd.foundation.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线，封装默认的EventBus。
 */
public class EventBusManager {

	public static void register(Object subscriber) {
		// Checked first because EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}
}
