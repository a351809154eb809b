/*
 * Shows a loading dialog only when work outlasts a short wait, and hides it when the work ends.
 * onStart queues a SHOW message 200 ms ahead and onFinish queues HIDE at once; the handler checks
 * the shared state field before showing, so a finish that comes inside the wait keeps the dialog
 * from appearing. The handler is built on the constructing thread's looper, so the indicator must
 * be created on a thread that has one, and messages are handled there.
 */
package com.ellaza.obd.net.android.obd.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ellaza.obd.foundation.net.ProgressIndicator;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.util.SafeHandler;

public class ProgressDialogIndicator implements ProgressIndicator {
	private static final String TAG = "ProgressIndicato";
	private static final boolean DEBUG = false;
	private ProgressDialog dialog;

	private static final int STATE_NONE = 0;
	private static final int STATE_WAIT_SHOW = 1;
	private static final int STATE_SHOWING = 2;

	private static final int SHOW = 1;
	private static final int HIDE = 2;

	/**
	 * Holds the indicator only weakly, so queued messages do not keep it reachable after its owner
	 * is gone.
	 */
	private MyHandler handler = new MyHandler(this);
	/** 只有STATE_WAIT_SHOW, STATE_SHOWING 才需要显示或者隐藏 */
	private int state = STATE_NONE;

	public ProgressDialogIndicator(Context context) {
		super();
		this.state = STATE_NONE;
		createDialog(context);
	}

	private void createDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.loading));
	}

	public synchronized void onStart() {
		clearMessage();
		// A dialog already on screen stays up and no SHOW is queued, so a second start while
		// showing only updates the state.
		if (isShowing()) {
			state = STATE_SHOWING;
		} else {
			state = STATE_WAIT_SHOW;
			handler.sendMessageDelayed(handler.obtainMessage(SHOW),
					200L);
			print("## progress onStart");
		}
	}

	private static void print(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public synchronized void onFinish() {
		// Setting NONE before posting makes any SHOW still queued a no-op, even if it were handled
		// before this HIDE.
		state = STATE_NONE;
		handler.sendMessage(handler.obtainMessage(HIDE));
		print("## progress onFinish");
	}

	public void release() {
		onFinish();
		// The posted HIDE finds no dialog once it is nulled, so a showing one is dismissed here.
		if (dialog != null) {
			dialog.dismiss();
		}
		// From here isShowing returns false and later SHOW messages find no dialog to show.
		dialog = null;
	}

	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}

	private static class MyHandler extends
			SafeHandler<ProgressDialogIndicator> {
		public MyHandler(ProgressDialogIndicator object) {
			super(object);
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressDialogIndicator indicator = getInnerObject();
			/** 如果Indicator不存在了,比如Activity退出,还在维护处理动画,就肯定要停止动画 */
			if (indicator == null) {
				return;
			}

			// Handling either message drops all other pending ones, so a HIDE handled inside the
			// 200 ms wait also cancels the waiting SHOW.
			indicator.clearMessage();
			ProgressDialog dialog = indicator.dialog;
			/** 显示 */
			if (msg.what == SHOW) {
				// Only a pending or current start may show the dialog; after onFinish the state is
				// NONE and the message is ignored.
				if (indicator.state == STATE_WAIT_SHOW
						|| indicator.state == STATE_SHOWING) {
					if (dialog != null && (!dialog.isShowing())) {
						dialog.show();
						print("## progress show");
						indicator.state = STATE_SHOWING;
					}
				}
				/** 隐藏 */
			} else if (msg.what == HIDE) {
				if (dialog != null) {
					dialog.dismiss();
					print("## progress dismiss");
				}
				indicator.state = STATE_NONE;
			} else {
				super.handleMessage(msg);
			}
		}
	}

	private void clearMessage() {
		// Removes pending show and hide messages.
		handler.removeMessages(SHOW);
		handler.removeMessages(HIDE);
		// Removes all pending callbacks from the message queue.
		handler.removeCallbacksAndMessages(null);
		print("## progress clearMessage");
	}
}
