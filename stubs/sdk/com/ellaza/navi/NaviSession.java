// Stand-in for the vendor navigation engine's routing session: routes a straight line, answering on the main looper.
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

public class NaviSession {

	public interface EventHandler {
		void onNaviSessionEvent(int event, Object arg);
	}

	private static final NaviSession instance = new NaviSession();
	private EventHandler eventHandler;
	private boolean inited;

	public static NaviSession getInstance() {
		return instance;
	}

	/** Each call replaces the event handler. */
	public void init(Context context, EventHandler handler, NaviSessionParams params) {
		eventHandler = handler;
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public void setNaviMode(int mode) {
	}

	/** Posts 1 (started) then 3 (done, a RouteCollection), or 5 (failed) when a point is missing. */
	public void startRoute(final RoutePlan plan, int flags) {
		final EventHandler handler = eventHandler;
		if (handler == null)
			return;
		final Point start = plan == null || plan.getStartPoint() == null ? null : plan.getStartPoint().pos;
		final Point end = plan == null || plan.getEndPoint() == null ? null : plan.getEndPoint().pos;
		if (start == null || end == null) {
			post(handler, 5, plan);
			return;
		}
		post(handler, 1, plan);
		post(handler, 3, new RouteCollection(new RouteBase[] { new RouteBase(new Point(start), new Point(end)) }));
	}

	private void post(final EventHandler handler, final int event, final Object arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onNaviSessionEvent(event, arg);
			}
		});
	}
}
