/*
 * Debounces a stream of update signals. highFrequency records the time of each call and, if no
 * timer is running, starts one on a single-thread scheduler. When the timer fires, it measures how
 * long it has been since the last call and reschedules itself for the remaining time. The listener
 * therefore fires once, one interval after the final call of a burst.
 */
package com.ellaza.obd.net.android.obd.location;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 非最后频率，直接与最后被更新那次的时长为检测频率 <br>
 * 当被认定为最后一次更新时，进行最后一次的检测
 */
public class LastFrequencyReducer {
	private long lastTime;

	private int interval;

	private FrequencyReducerListener listener = null;

	private TimeupRunnable timeRunnable = new TimeupRunnable();
	
	/**
	 * True from the first call of a burst until the listener is notified, so later calls in the
	 * burst do not schedule a second timer.
	 */
	private boolean timing;
	
	private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

	public LastFrequencyReducer(int interval, FrequencyReducerListener listener) {
		setInterval(interval);
		setListener(listener);
	}

	/**
	 * Example with interval 1000: calls at 0 and 600 ms, so the check at 1000 sees 400 ms elapsed
	 * and waits 600 more. At 1600 it clears timing and notifies. The listener runs while this lock
	 * is held.
	 */
	private synchronized void timeupCheck() {
		long nowTime = System.currentTimeMillis();
		long delayMillis = getInterval() - (nowTime - getLastTime());
		if (delayMillis > 0) {
			executorService.schedule(timeRunnable, delayMillis, TimeUnit.MILLISECONDS);
		} else {
			setTiming(false);
			lowFrequency();
		}
	}

	/**
	 * 通知更新频率很快
	 */
	public synchronized void highFrequency() {
		setLastTime(System.currentTimeMillis());
		if(!isTiming()) {
			setTiming(true);
			timeupCheck();
		}
	}

	private void lowFrequency() {
		FrequencyReducerListener frequencyListener = getListener();
		if (frequencyListener != null) {
			frequencyListener.onLowFrequency();
		}
	}

	private int getInterval() {
		return interval;
	}

	private void setInterval(int interval) {
		this.interval = interval;
	}

	private long getLastTime() {
		return lastTime;
	}

	private void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	private boolean isTiming() {
		return timing;
	}

	private void setTiming(boolean timing) {
		this.timing = timing;
	}

	private final class TimeupRunnable implements Runnable {
		@Override
		public void run() {
			// Any exception from the check or the listener is dropped here, so it does not reach
			// the executor.
			try {
				timeupCheck();
			} catch (Exception e) {
			}
		}
	}

	private FrequencyReducerListener getListener() {
		return listener;
	}

	private void setListener(FrequencyReducerListener listener) {
		this.listener = listener;
	}
}
