// Stand-in for the Umeng analytics agent: events are written to the log and the last ones kept in memory; nothing is sent.
package com.umeng.social;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgentEx {

	private static final int MAX_EVENTS = 100;
	private static final List<String[]> events = new ArrayList<String[]>();

	/** Any argument may be null. */
	public static void onEvent(Context context, String eventId, String label) {
		android.util.Log.d("MobclickAgentEx", eventId + " / " + label);
		synchronized (events) {
			if (events.size() >= MAX_EVENTS)
				events.remove(0);
			events.add(new String[] { eventId, label });
		}
	}

	/** The last events, oldest first, each as { eventId, label }. */
	public static List<String[]> getEvents() {
		synchronized (events) {
			return new ArrayList<String[]>(events);
		}
	}
}
