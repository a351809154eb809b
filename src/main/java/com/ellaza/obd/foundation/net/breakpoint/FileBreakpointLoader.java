/*
 * start runs load on a new named thread and reports completion or failure to the listener from
 * that thread. load reads the saved state, asks for the bytes after what the temporary file
 * already holds, writes them at that offset while reporting progress, checks the length against
 * the recorded total, and only then moves the file into place. lastLoader keeps the most recent
 * loader so continueLoad can restart it.
 */
package com.ellaza.obd.foundation.net.breakpoint;

import com.ellaza.obd.foundation.log.LogUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * 断点续传下载：先下载到"目标文件.tmp"，用HTTP Range从已下载的长度继续；下载地址和总长度
 * 记在"目标文件.cfg"中，同一地址再次下载时从断点继续。完成后改名为目标文件。
 */
public class FileBreakpointLoader {
	private static final String TAG = "Breakpoint";

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * 最近一次的下载，供continueLoad继续
	 */
	private static FileBreakpointLoader lastLoader;

	private final String url;
	private final File file;
	private final LoadListener listener;
	/**
	 * volatile because the download thread clears it while start reads it under the lock.
	 */
	private volatile boolean loading;

	public interface LoadListener {
		void onProgress(long loaded, long total);

		void onComplete(File file);

		void onFailure(Exception e);
	}

	public FileBreakpointLoader(String url, File file, LoadListener listener) {
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	/**
	 * 继续最近一次未完成的下载
	 */
	public static void continueLoad() {
		FileBreakpointLoader loader = lastLoader;
		// An existing target file means the download already finished, so nothing restarts.
		if (loader != null && !loader.file.exists()) {
			loader.start();
		}
	}

	/**
	 * 在后台线程中开始(或继续)下载
	 */
	public synchronized void start() {
		lastLoader = this;
		// A second start while running only updates lastLoader; the running thread keeps going.
		if (loading) {
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					load();
					// Listener callbacks run on the download thread, not the main thread.
					listener.onComplete(file);
				} catch (Exception e) {
					LogUtil.e(TAG, "下载失败:" + url, e);
					listener.onFailure(e);
				} finally {
					loading = false;
				}
			}
		}, TAG).start();
	}

	private void load() throws IOException {
		File tmp = new File(file.getPath() + ".tmp");
		File cfg = new File(file.getPath() + ".cfg");
		file.getParentFile().mkdirs();
		Properties state = readState(cfg);
		// A missing or unreadable cfg has no url, so a first download also takes this branch.
		if (!url.equals(state.getProperty("url"))) {
			// 另一个地址的断点不能续传
			tmp.delete();
			state.clear();
			state.setProperty("url", url);
		}
		long loaded = tmp.length();
		Request.Builder builder = new Request.Builder().url(url);
		if (loaded > 0) {
			// For example, 1000 bytes already in tmp asks for bytes=1000-, the rest of the file.
			builder.header("Range", "bytes=" + loaded + "-");
		}
		Response response = client.newCall(builder.build()).execute();
		try {
			long total;
			// 416 means the range starts at or past the end, which is taken here as the file being
			// complete.
			if (response.code() == 416) {
				// 已全部下载
				total = loaded;
			} else if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			} else {
				if (response.code() != 206) {
					// 服务器不支持断点，从头下载
					loaded = 0;
					state.remove("total");
				}
				long length = response.body().contentLength();
				// A content length of -1 means unknown; otherwise, e.g. loaded 1000 and a 206 body
				// of 500 gives total 1500.
				total = length < 0 ? -1 : loaded + length;
				if (total >= 0) {
					state.setProperty("total", String.valueOf(total));
				}
				// State is saved before writing, so an interrupted download can resume against the
				// same url.
				writeState(cfg, state);
				loaded = write(response.body().byteStream(), tmp, loaded, total);
			}
			String savedTotal = state.getProperty("total");
			// With no known total the length cannot be checked, and any amount counts as complete.
			if (savedTotal != null && loaded < Long.parseLong(savedTotal)) {
				throw new IOException("下载未完成 " + loaded + "/" + savedTotal);
			}
		} finally {
			response.body().close();
		}
		// Any old target is removed first, since renameTo may not overwrite an existing file.
		file.delete();
		if (!tmp.renameTo(file)) {
			throw new IOException("无法保存 " + file);
		}
		cfg.delete();
	}

	private long write(InputStream in, File tmp, long loaded, long total) throws IOException {
		RandomAccessFile out = new RandomAccessFile(tmp, "rw");
		try {
			// setLength cuts tmp to loaded, dropping stale bytes when a 200 reply restarts from 0.
			out.setLength(loaded);
			out.seek(loaded);
			byte[] buf = new byte[8192];
			int count;
			while ((count = in.read(buf)) > 0) {
				out.write(buf, 0, count);
				loaded += count;
				listener.onProgress(loaded, total);
			}
		} finally {
			out.close();
		}
		return loaded;
	}

	private static Properties readState(File cfg) {
		Properties state = new Properties();
		if (cfg.exists()) {
			try {
				FileInputStream in = new FileInputStream(cfg);
				try {
					state.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// A corrupt cfg is treated as having no state, which forces a fresh download.
				state.clear();
			}
		}
		return state;
	}

	private static void writeState(File cfg, Properties state) throws IOException {
		FileOutputStream out = new FileOutputStream(cfg);
		try {
			state.store(out, null);
		} finally {
			out.close();
		}
	}
}
