/*
 * Stores and loads byte arrays as files in one directory, naming each file by the MD5 hex of its
 * key. There are two process-wide instances, one per accessor. All loads and saves on an instance
 * are synchronized, so a load never sees a half-written save made through the same instance.
 */
package com.ellaza.android.net.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络数据的文件缓存，以请求地址为键，每个键一个文件。
 */
public class HttpDataCache {

	private static HttpDataCache sCache;
	private static HttpDataCache sCacheMonth;

	private final File mDir;

	private HttpDataCache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	/**
	 * The dir argument counts only on the first call; later calls return the existing instance
	 * whatever directory they pass.
	 */
	public static synchronized HttpDataCache getInstance(File dir) {
		if (sCache == null) {
			sCache = new HttpDataCache(dir);
		}
		return sCache;
	}

	/**
	 * 按月缓存的数据
	 */
	public static synchronized HttpDataCache getInstance_m(File dir) {
		// Kept apart from sCache, so the two caches can live in different directories.
		if (sCacheMonth == null) {
			sCacheMonth = new HttpDataCache(dir);
		}
		return sCacheMonth;
	}

	/**
	 * @return 缓存的byte[]，没有时为null
	 */
	public synchronized byte[] loadData(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count;
			// Copies the file in 4096-byte chunks until end of stream; an empty file yields an
			// empty array, not null.
			while ((count = in.read(buf)) > 0) {
				out.write(buf, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void saveData(String key, byte[] data) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so a save replaces any earlier data under the
			// same key; failures are only printed.
			out = new FileOutputStream(getFile(key));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File getFile(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// Formatting a Byte with %02x gives its unsigned two-digit form, e.g. -1 becomes
				// ff, so the 16-byte digest always gives a 32-character name.
				name.append(String.format("%02x", b));
			}
			return new File(mDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
