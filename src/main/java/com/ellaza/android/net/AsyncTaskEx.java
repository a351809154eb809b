/*
 * Runs doInBackground on a shared pool of daemon threads and tracks a status that goes from
 * PENDING to RUNNING on execute and to FINISHED when the work ends, even if it throws.
 */
package com.ellaza.android.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务：execute后在后台线程中执行doInBackground，结果由子类自行回调。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * Idle pool threads are reused and new ones made as needed; daemon threads do not keep the JVM
	 * alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});

	private final String mTag;
	private volatile Status mStatus = Status.PENDING;

	public AsyncTaskEx(String tag) {
		mTag = tag;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	@SafeVarargs
	public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
		// Set before submitting, so getStatus reports RUNNING as soon as execute returns.
		mStatus = Status.RUNNING;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Pool threads are reused, so each run renames its thread to this task's tag.
				Thread.currentThread().setName(mTag);
				try {
					doInBackground(params);
				} finally {
					mStatus = Status.FINISHED;
				}
			}
		});
		return this;
	}
}
