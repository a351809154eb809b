/*
 * Runs one HTTP GET or POST on a background task and hands the status code, status line and body
 * to a listener callback. doInBackground first folds parameters into the URL for GET, builds a
 * time-bucketed cache key and answers from HttpDataCache when it can. Otherwise it retries up to a
 * set number of attempts. Each attempt uses a fresh client with proxy, headers, cookies, a guid
 * and the POST body applied. Cookies persist in SharedPreferences between requests. Static token
 * counters per group let a newer request silence older responses in the same group.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.net.cache.HttpDataCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Callers configure an instance through setRequest, the parameter and header setters, setCache and
 * setHttpHandlerListener, then call execute. doInBackground always returns null, so results reach
 * callers only through the listener.
 */
public abstract class HttpHandler extends AsyncTaskEx<Object, Integer, Object> implements
		ConnectionListener, IHttpHandler {

	public enum HttpRequestType {
		GET, POST
	}

	/**
	 * These give the time bucket that formatCacheUrl appends to cache keys, at month, hour and day
	 * granularity.
	 */
	private SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat mHourFormat = new SimpleDateFormat("yyyyMMddHH");
	private SimpleDateFormat mMonthFormat = new SimpleDateFormat("yyyyMM");

	public enum CacheType {
		ONE_MONTH, ONE_HOUR, ONE_DAY, TODAY, NOCACHE
	}

	private Context mContext;

	private ConnectivityManager mConnMgr;

	private ConnectedReceiver mConnectedReceiver;

	/**
	 * Built by getUserAgentString and shared by every instance, so the device and app values in it
	 * are read only on the first successful build.
	 */
	private static StringBuffer MAPBAR_USER_AGENT = null;

	private String mUrl;

	private String mMethod;

	private HashMap<String, String> hmPostParam;

	private HashMap<String, FileBody> hmPostParamForByte;

	/**
	 * Set by onCancelled and checked only before the final listener call in doInBackground. A
	 * cancelled request still makes its network attempts, but its last response is not delivered.
	 */
	private boolean bCancelled = false;

	private boolean mUseCache;

	// 是否启用gzip
	private boolean mUseGzip = true;

	/**
	 * Stored as an enum name and turned back into a CacheType with valueOf in formatCacheUrl.
	 */
	private String mCacheType = CacheType.NOCACHE.name();

	private HttpDataCache mCache;

	private byte[] mPostData;

	private String mMapbarSpace;

	private HttpHandlerListener httpHandlerListener;

	/**
	 * Zero, the initial value, or any negative value makes doInBackground use
	 * DEFAULT_CONNECT_TIMEOUT. retryNumber follows the same rule with DEFAULT_RETRY_NUMBER.
	 */
	private int mConnectTimeOut;

	private int retryNumber;

	private static String USER_AGENT = null;

	/**
	 * Extra headers are added after the built-in ones in setParameter. The map is emptied at the
	 * end of doInBackground, so they apply to one execution only.
	 */
	private HashMap<String, String> headerMap = new HashMap<String, String>();

	private String m_guid;

	/**
	 * Cleared after the first failed reflective lookup in getGuid, so this instance does not try
	 * the lookup again.
	 */
	private boolean canLoadGUID = true;

	private String cookie;

	private SharedPreferences sp;

	private TelephonyManager telMgr;

	private String group;

	/**
	 * Maps a group name to the token of its latest execute. The map is static, so it is shared by
	 * all instances.
	 */
	private static HashMap<String, Integer> tokenMap = new HashMap<String, Integer>();

	private final static String GZIP = "gzip";

	private static IRequestListener requestListener;

	/**
	 * The default is 3 attempts and a 10000 ms timeout. The static setters change these for every
	 * later request that has no per-instance value.
	 */
	private static int DEFAULT_RETRY_NUMBER = 3;

	private static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;

	/**
	 * Fetches the shared ConnectedReceiver, its ConnectivityManager and the TelephonyManager once.
	 * getIMEI and getIMSI read from telMgr later.
	 */
	public HttpHandler(String tag, Context context) {
		super(tag);
		mContext = context;
		mConnectedReceiver = ConnectedReceiver.getInstance(context);
		mConnMgr = mConnectedReceiver.getConnectivityManager();
		mMapbarSpace = null;
		telMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Once the token is gone, each pending MyHttpHandlerListener of that group finds null and
	 * drops its response.
	 */
	public static void clearGroup(String group) {
		tokenMap.remove(group);
	}

	public static IRequestListener getRequestListener() {
		return requestListener;
	}

	public static void setRequestListener(IRequestListener requestListener) {
		HttpHandler.requestListener = requestListener;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	@Override
	protected void onCancelled() {
		bCancelled = true;
		super.onCancelled();
	}

	/**
	 * 设置网络重连次数,大于0时优先于默认的重连次数。
	 */
	public void setRetryNumber(int retryNumber) {
		this.retryNumber = retryNumber;

	}

	public int getRetryNumber() {
		return retryNumber;
	}

	/**
	 * 设置网络连接超时时间,大于0时优先于默认的超时时间。
	 */
	public void setConnectTimeOut(int mConnectTimeOut) {
		this.mConnectTimeOut = mConnectTimeOut;
	}

	public int getConnectTimeout() {
		return mConnectTimeOut;
	}

	/**
	 * 设置全局默认的网络连接超时时间
	 * 
	 * @param CONNECT_TIMEOUT
	 *            ,不能小于0
	 */
	public static void setDefaultConnectTimeOut(int CONNECT_TIMEOUT) {
		// Zero is accepted here and is passed on to HttpConnectionParams, where a zero timeout
		// means waiting without limit.
		if (CONNECT_TIMEOUT < 0) {
			throw new RuntimeException("连接超时时间无效");
		}
		DEFAULT_CONNECT_TIMEOUT = CONNECT_TIMEOUT;
	}

	/**
	 * 设置默认的网络连接重试次数
	 * 
	 * @param RETRY_NUMBER
	 *            ,必须大于等于1
	 */
	public static void setDefaultRetryNumber(int RETRY_NUMBER) {
		if (RETRY_NUMBER < 1) {
			throw new RuntimeException("最小网络连接次数为1");
		}
		DEFAULT_RETRY_NUMBER = RETRY_NUMBER;
	}

	@Override
	public Object doInBackground(Object... params) {
		if ((mUrl == null) || (mMethod == null)) {
			throw new NullPointerException(
					"Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url="
							+ mUrl + "; HttpRequestType=" + mMethod);
		}
		// GET parameters are merged into mUrl before the cache key is built, so the key and the
		// request both include them.
		if (HttpRequestType.GET.name().equals(mMethod)) {
			generateGetUrl();
		}
		// This runs before the key and the request are built. Any change made to the URL or
		// parameters through this handler's IHttpHandler methods therefore takes effect for this
		// request.
		if (requestListener != null) {
			requestListener.setTestEnvironment(this);
		}
		String key = formatCacheUrl(mUrl);
		// The listener receives 202 with "Error." when no attempt produces a status line, for
		// example when every attempt throws.
		int responseCode = 202;
		String responseStringLine = "Error.";
		byte[] buff = null;
		// A non-empty cache hit returns a synthetic 200 and skips the network. The early return
		// happens only when a listener is set; without one, the request still goes to the network.
		if (mUseCache && (mCache != null)) {
			buff = mCache.loadData(key);
			if (httpHandlerListener != null && buff != null && buff.length > 0) {
				this.httpHandlerListener.onResponse(200, "Http catch 200 OK.", buff);
				return null;
			}
		}
		NetworkInfo networkinfo = mConnMgr.getActiveNetworkInfo();
		// With no active network, 503 is reported and the request stops, but only when a listener
		// exists.
		if (networkinfo == null && httpHandlerListener != null) {
			httpHandlerListener.onResponse(503, "Network Close", null);
			return null;
		}
		int tempRetryNumber;
		if (retryNumber > 0) {
			tempRetryNumber = retryNumber;
		} else {
			tempRetryNumber = DEFAULT_RETRY_NUMBER;
		}
		int tempConnectTimeOut;
		if (mConnectTimeOut > 0) {
			tempConnectTimeOut = mConnectTimeOut;
		} else {
			tempConnectTimeOut = DEFAULT_CONNECT_TIMEOUT;
		}
		// Each attempt builds a new client and request, and the finally block shuts down that
		// client's connection manager. No connection is reused across attempts, even on continue
		// or break.
		for (int z = 0; z < tempRetryNumber; ++z) {
			buff = null;
			DefaultHttpClient httpClient = getHttpClient(tempConnectTimeOut);
			HttpRequestBase httpUrlRequest = null;
			switch (HttpRequestType.valueOf(mMethod)) {
				case GET:
					httpUrlRequest = new HttpGet(mUrl);
					break;
				case POST:
					httpUrlRequest = new HttpPost(mUrl);
					break;
				default:
					break;
			}
			// 增加发送guid
			if (TextUtils.isEmpty(m_guid)) {
				m_guid = getGuid(mContext);
			}
			if (!TextUtils.isEmpty(m_guid)) {
				cookie = getCookie(mContext, httpClient);
				if (!TextUtils.isEmpty(cookie)) {
					cookie += ";m_guid=" + m_guid;
				} else {
					cookie = "m_guid=" + m_guid;
				}
			}

			setProxy(httpClient, networkinfo);
			setParameter(httpUrlRequest, tempConnectTimeOut);
			InputStream inputstream = null;
			ByteArrayOutputStream bytearrayoutputstream = null;
			try {
				HttpResponse httpresponse = httpClient.execute(httpUrlRequest);
				saveCookies(mContext, httpresponse);
				responseCode = httpresponse.getStatusLine().getStatusCode();
				responseStringLine = httpresponse.getStatusLine().toString();
				// A non-200 status retries while attempts remain. On the last attempt its body is
				// read and delivered with that code. With 3 attempts that all return 500, the
				// first two continue and the third reads the body.
				if ((responseCode != 200) && (z < tempRetryNumber - 1)) {
					continue;
				}
				int fileLength = 0;
				String strGzip = null;
				// This sizes the read buffer from Content-Length. A length of -1 gives 2048. When
				// there is no Content-Encoding header, getValue throws and the catch keeps a
				// positive length or falls back to 2048.
				try {
					fileLength = (int) httpresponse.getEntity()
							.getContentLength();
					strGzip = httpresponse.getEntity().getContentEncoding()
							.getValue();
					if (fileLength < 0)
						fileLength = 2048;
				} catch (Exception exception) {
					if (fileLength <= 0)
						fileLength = 2048;
					if (fileLength < 0)
						fileLength = 2048;
				} finally {
				}
				boolean isGzip = false;
				// Gzip is detected by a substring match, so "x-gzip" also counts.
				if ((strGzip != null) && (strGzip.indexOf(GZIP) > -1)) {
					isGzip = true;
				}
				bytearrayoutputstream = new ByteArrayOutputStream();
				// 读取响应内容出错时不再重试，直接返回出错信息
				try {
					if (isGzip) {
						inputstream = new GZIPInputStream(httpresponse.getEntity()
								.getContent());
					} else {
						inputstream = httpresponse.getEntity().getContent();
					}
					byte buffer[] = new byte[fileLength];
					// read returns -1 at end of stream, which ends the loop. Zero would end it
					// too.
					for (int count = inputstream.read(buffer, 0, buffer.length); count > 0; count = inputstream
							.read(buffer, 0, buffer.length)) {
						bytearrayoutputstream.write(buffer, 0, count);
					}
					buff = bytearrayoutputstream.toByteArray();
				} catch (Exception exception) {
					responseCode = 202;
					responseStringLine = exception.toString();
					exception.printStackTrace();
				}
				break;
			} catch (Exception exception) {
				responseStringLine = exception.toString();
				if (z < tempRetryNumber - 1)
					continue;
				responseCode = 202;
				exception.printStackTrace();
				httpUrlRequest.abort();
			} finally {
				try {
					if (bytearrayoutputstream != null)
						bytearrayoutputstream.close();
				} catch (Exception exception) {
				}
				try {
					if (inputstream != null)
						inputstream.close();
				} catch (Exception exception) {
				}
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Headers set through setHeader are dropped here, so the next execution starts without
		// them.
		headerMap.clear();
		// Saves whatever non-empty body the last attempt read, under the key built before the
		// loop.
		if ((mUseCache) && (mCache != null) && (buff != null)
				&& (buff.length > 0)) {
			mCache.saveData(key, buff);
		}
		if (!bCancelled && httpHandlerListener != null)
			httpHandlerListener.onResponse(responseCode, responseStringLine, buff);
		return null;
	}

	/**
	 * Moves any query already in mUrl into hmPostParam, decoding the values, and rebuilds the
	 * query from the map. For "x?a=1&b" with c=2 added, b is dropped for lacking a value and the
	 * URL becomes "x?" plus c=2 and a=1 in HashMap order. A query pair overrides an added
	 * parameter of the same name. With no added parameters, the URL is left untouched.
	 */
	private void generateGetUrl() {
		if ((hmPostParam == null) || (hmPostParam.size() == 0))
			return;
		if (this.mUrl.contains("?")) {
			String postString = this.mUrl.substring(this.mUrl.indexOf("?") + 1);
			this.mUrl = this.mUrl.replace("?" + postString, "");
			if (!TextUtils.isEmpty(postString)) {
				String[] pairs = postString.split("&");
				for (String post : pairs) {
					String[] pair = post.split("=");
					if (pair.length > 1) {
						this.hmPostParam.put(pair[0], URLDecoder.decode(pair[1]));
					}
				}
			}
		}
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : this.hmPostParam.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			// Pairs with an empty name or value are left out of the URL.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
				paramList.add(new BasicNameValuePair(name, value));
		}
		String s = URLEncodedUtils.format(paramList, HTTP.UTF_8);
		mUrl = mUrl + '?' + s;
		// Nulling the map means a second run of doInBackground does not append the parameters
		// again.
		hmPostParam = null;
		return;
	}

	/**
	 * Only https URLs get explicit settings: HTTP/1.1, UTF-8, expect-continue, a thread-safe
	 * manager and connect and socket timeouts. Other URLs get a default client and rely on the
	 * per-request timeouts from setParameter.
	 */
	private DefaultHttpClient getHttpClient(int tempConnectTimeOut) {
		DefaultHttpClient httpClient;
		if (this.mUrl.startsWith("http://")) {
			httpClient = new DefaultHttpClient();
		} else if (mUrl.startsWith("https://")) {
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			// This limits to 1000 ms the wait for a connection from the manager, separate from the
			// connect and socket timeouts below.
			ConnManagerParams.setTimeout(httpParams, 1000L);
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams,
					tempConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParams, tempConnectTimeOut);

			SchemeRegistry schReg = new SchemeRegistry();
			// 设置 http 和 https 方案
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			try {
				schReg.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					httpParams, schReg);
			httpClient = new DefaultHttpClient(conMgr, httpParams);
		} else {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * 增加头信息
	 */
	public void setHeader(String key, String value) {
		if ((key != null) && (value != null))
			headerMap.put(key, value);
	}

	/**
	 * 替换全部头信息
	 */
	public void setHeader(HashMap<String, String> values) {
		// The map is stored by reference, so the caller's map is emptied by headerMap.clear()
		// after the request. A null or empty argument keeps the current headers.
		if ((values != null) && (values.size() > 0))
			headerMap = values;
	}

	/**
	 * Sets timeouts, then the built-in headers, then custom headers from headerMap. Custom headers
	 * use addHeader, so they can appear next to a built-in header of the same name. The POST body
	 * is attached last.
	 */
	private void setParameter(HttpRequestBase httpRequest, int tempConnectTimeOut) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				tempConnectTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, tempConnectTimeOut);
		httpRequest.setParams(httpParams);
		if ((getMapTag() != null) && (getMapTag().trim().length() > 0))
			httpRequest.addHeader("maptag", getMapTag());
		if (mUseGzip) {
			httpRequest.setHeader("Accept-Encoding", "gzip, deflate");
		}
		if (mMapbarSpace != null) {
			httpRequest.addHeader("MapbarSpace", mMapbarSpace);
		}
		httpRequest.addHeader("Version", getSoftVersion());
		httpRequest.addHeader("IMEI", getIMEI());
		httpRequest.setHeader("User-Agent", getUserAgentString());
		httpRequest.addHeader("s_n",getUserAgentString());
		// 发送guid
		if (!TextUtils.isEmpty(m_guid)) {
			httpRequest.setHeader("cookie", cookie);
			httpRequest.addHeader("mck", "m_guid=" + m_guid);
		}
		Set<String> set = headerMap.keySet();
		Iterator<String> i = set.iterator();
		while (i.hasNext()) {
			String key = i.next();
			String value = headerMap.get(key);
			httpRequest.addHeader(key, value);
		}
		if (HttpRequestType.POST.name().equals(mMethod)) {
			// Body precedence is: file parts give a multipart body that also carries the text
			// parameters; otherwise text parameters give a URL-encoded form; otherwise mPostData
			// is sent raw. The form Content-Type is set only when no Content-Type header exists
			// yet.
			HttpEntity entity = getPostEntity(hmPostParam, hmPostParamForByte);
			if (entity != null) {
				if (!(entity instanceof MultipartEntity)
						&& (httpRequest.getFirstHeader("Content-Type") == null))
					httpRequest.setHeader("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
				((HttpPost) httpRequest).setEntity(entity);
			} else if (mPostData != null) {
				if (httpRequest.getFirstHeader("Content-Type") == null)
					httpRequest.setHeader("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
				((HttpPost) httpRequest).setEntity(new ByteArrayEntity(mPostData));
			}
		}
	}

	/**
	 * Sets a proxy only on mobile networks. A port of -1 becomes 80, and a null host removes any
	 * proxy. Other network types keep the client's default route, and exceptions here are printed
	 * rather than thrown.
	 */
	private void setProxy(HttpClient httpClient, NetworkInfo networkinfo) {
		try {
			if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort;
				if (Proxy.getDefaultPort() == -1)
					proxyPort = 80;
				else
					proxyPort = Proxy.getDefaultPort();
				if (proxyHost != null) {
					HttpHost httpHost = new HttpHost(proxyHost, proxyPort,
							"http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, httpHost);
				} else
					httpClient.getParams().removeParameter(
							ConnRoutePNames.DEFAULT_PROXY);
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Appends an "&ct=" time bucket so keys change when the bucket rolls over. A path without a
	 * query and ONE_DAY gives path + "?&ct=" + the yyyyMMdd of now. ONE_DAY and TODAY share the
	 * day bucket.
	 */
	private String formatCacheUrl(String url) {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append(url);
		try {
			if (mUrl.indexOf("?") < 0)
				stringbuilder.append("?");
			switch (CacheType.valueOf(mCacheType)) {
			case ONE_MONTH:
				stringbuilder.append("&ct=").append(
						mMonthFormat.format(System.currentTimeMillis()));
				break;
			case ONE_HOUR:
				stringbuilder.append("&ct=").append(
						mHourFormat.format(System.currentTimeMillis()));
				break;
			case ONE_DAY:
			case TODAY:
				stringbuilder.append("&ct=").append(
						mDayFormat.format(System.currentTimeMillis()));
				break;
			case NOCACHE:
				// The current millis plus a random fraction makes the key differ on every call.
				stringbuilder.append("&ct=").append(
						System.currentTimeMillis() + Math.random());
				break;
			default:
				break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return stringbuilder.toString();
	}

	/**
	 * 增加参数，GET和POST方式都可使用
	 * 
	 * @param name
	 * @param value
	 */
	public void addParameter(String name, String value) {
		if (hmPostParam == null)
			hmPostParam = new HashMap<String, String>();
		hmPostParam.put(name, value);
	}

	/**
	 * 功能变更，请使用addParamete方法。 现不仅可以增加POST方式的参数，GET参数也可以增加
	 * 
	 * @param name
	 * @param value
	 */
	@Deprecated
	public void addPostParameter(String name, String value) {
		addParameter(name, value);
	}

	/**
	 * 
	 * @param name
	 * @param value
	 *            文件file
	 */
	public void addPostParameter(String name, File value) {
		addPostParameter(name, value, null);
	}

	/**
	 * 
	 * @param name
	 * @param value
	 *            文件file
	 * @param mimeType
	 *            文件的mimeType类型，或者为null，null时默认为application/octet-stream
	 */
	public void addPostParameter(String name, File value, String mimeType) {
		FileBody byteBody;
		if (mimeType != null) {
			byteBody = new FileBody(value, mimeType);
		} else {
			byteBody = new FileBody(value);
		}
		if (hmPostParamForByte == null) {
			hmPostParamForByte = new HashMap<String, FileBody>();
		}
		hmPostParamForByte.put(name, byteBody);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String strAction = intent.getAction();
		if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
				mConnectedReceiver.stopUsingNetworkFeature();
		}

	}

	/**
	 * Ensures a directory named type exists under the app cache dir, replacing a plain file of
	 * that name. Returns null if any step throws, and setCache then keeps its previous cache.
	 */
	private File getCachePath(Context context, String type) {
		File cachePath = null;
		try {
			cachePath = new File(context.getCacheDir(), type);
			if (cachePath.exists()) {
				if (!cachePath.isDirectory()) {
					cachePath.delete();
					cachePath.mkdirs();
				}
			} else {
				cachePath.mkdirs();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			cachePath = null;
		}
		return cachePath;
	}

	/**
	 * Builds platform_product_version;deviceId;simSerial;brand;model;sdk. If a step throws, the
	 * partial text is returned and not stored, so the next call rebuilds it.
	 */
	protected String getUserAgentString() {
		StringBuffer agent = MAPBAR_USER_AGENT;
		if (agent == null) {
			agent = new StringBuffer();
			try {
				agent.append(getPlatform()).append("_").append(
						getProduct()).append("_").append(getSoftVersion())
						.append(";").append(getIMEI()).append(";").append(
								getIMSI()).append(";").append(Build.BRAND)
						.append(";").append(Build.MODEL).append(";").append(
								Build.VERSION.SDK);
				MAPBAR_USER_AGENT = agent;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return agent.toString();
	}

	/**
	 * With files, text parameters become StringBody parts of the same multipart entity. Without
	 * files, they become a UTF-8 form entity. It returns null when neither files nor parameters
	 * exist.
	 */
	private HttpEntity getPostEntity(HashMap<String, String> hmParam,
			HashMap<String, FileBody> hmParamForByte) {
		HttpEntity httpentity = null;
		if ((hmParamForByte != null) && (hmParamForByte.size() > 0)) {
			httpentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (Map.Entry<String, FileBody> entry : hmParamForByte.entrySet()) {
				String strName = entry.getKey();
				FileBody bodyByte = entry.getValue();
				((MultipartEntity) httpentity).addPart(strName, bodyByte);
			}
		}
		if ((hmParam == null) || (hmParam.size() <= 0))
			return httpentity;
		if ((httpentity != null) && (httpentity instanceof MultipartEntity)) {
			for (Map.Entry<String, String> entry : hmParam.entrySet()) {
				try {
					String strName = entry.getKey();
					String strText = entry.getValue();
					((MultipartEntity) httpentity).addPart(strName,
							new StringBody(strText));
				} catch (UnsupportedEncodingException exception) {
					exception.printStackTrace();
				}
			}
		} else {
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : hmParam.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				paramList.add(new BasicNameValuePair(name, value));
			}
			try {
				httpentity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
			} catch (UnsupportedEncodingException exception) {
				exception.printStackTrace();
			}
		}
		return httpentity;
	}

	/**
	 * Wraps the caller's listener with the group token taken at execute. A response is forwarded
	 * only while that token is still the group's latest.
	 */
	class MyHttpHandlerListener implements HttpHandlerListener {
		private String group;

		private int token;

		private HttpHandlerListener listener;

		public MyHttpHandlerListener(String group, int token,
				HttpHandlerListener listener) {
			this.group = group;
			this.token = token;
			this.listener = listener;
		}

		@Override
		public void onResponse(int responseCode, String responseStringLine,
				byte[] resultData) {

			Integer globalToken=tokenMap.get(group);
			if (globalToken != null && token == globalToken) {
				listener.onResponse(responseCode, responseStringLine, resultData);
			}

		}
	}

	/**
	 * Tokens per group count 0, 1, 2 and so on. If two requests in a group are executed, the first
	 * gets 0 and the second 1. When the first responds, the map holds 1, so its result is
	 * discarded. The listener must be set before this call to be wrapped.
	 */
	public void execute() {
		if (!TextUtils.isEmpty(group) && httpHandlerListener != null) {
			Integer token = tokenMap.get(group);
			token = token == null ? 0 : token+1;
			httpHandlerListener = new MyHttpHandlerListener(group, token,
					httpHandlerListener);
			tokenMap.put(group, token);
		}
		super.execute(mUrl);
	}

	/**
	 * NOCACHE disables lookup and saving but leaves any earlier mCache in place. ONE_MONTH uses
	 * the "net_m" directory with getInstance_m, and every other type uses "net".
	 */
	public void setCache(CacheType cacheType) {
		this.mUseCache = cacheType != CacheType.NOCACHE;
		this.mCacheType = cacheType.name();
		if (this.mUseCache) {
			File path;
			if (cacheType == CacheType.ONE_MONTH) {
				path = getCachePath(mContext, "net_m");
				if (path != null) {
					mCache = HttpDataCache.getInstance_m(path);
				}
			} else {
				path = getCachePath(mContext, "net");
				if (path != null) {
					mCache = HttpDataCache.getInstance(path);
				}
			}
		}
	}

	/**
	 * 功能由setCache(CacheType)方法代替
	 */
	@Deprecated
	public void setCache(boolean useCache, CacheType pattern) {
		setCache(pattern);
	}

	/**
	 * 是否启用Gzip压缩功能，默认启用
	 */
	public void setGzip(boolean useGzip) {
		this.mUseGzip = useGzip;
	}

	/**
	 * Trims the URL and strips CR and LF. A null URL keeps mUrl null, which makes doInBackground
	 * throw. A null requestType throws here.
	 */
	public void setRequest(String strURL, HttpRequestType requestType) {
		try {
			strURL = strURL.trim().replaceAll("\r\n", "").replaceAll("\r", "")
					.replaceAll("\n", "");
		} catch (Exception exception) {
		}
		mUrl = strURL;
		mMethod = requestType.name();
	}

	/**
	 * Sent only for POST, and only when no text parameters or files were added.
	 */
	public void setPostData(byte[] data) {
		this.mPostData = data;
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		this.httpHandlerListener = listener;
	}

	public void setMapbarSpace(String space) {
		this.mMapbarSpace = space;
	}

	/**
	 * Returns null when package info can't be read, and that null is then sent in the Version
	 * header.
	 */
	private String getSoftVersion() {
		String s = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext
					.getPackageName(), 0);
			s = info.versionName;
		} catch (Exception exception) {
		}
		return s;
	}

	private String getPlatform() {
		return "Android";
	}

	private String getProduct() {
		String s = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext
					.getPackageName(), 0);
			// The app label is URL-encoded as UTF-8 so that spaces and non-ASCII characters fit in
			// the User-Agent header.
			s = URLEncoder.encode(info.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString(), "utf-8");
		} catch (Exception exception) {
		}
		return s;
	}

	private String getMapTag() {
		return "mapbar";
	}

	private String getIMEI() {
		return telMgr.getDeviceId();
	}

	private String getIMSI() {
		return telMgr.getSimSerialNumber();
	}

	/**
	 * Appends a timestamped line, encoded as GBK, to a file on external storage. Errors are
	 * printed and ignored.
	 */
	private void writeDebug(String word) {
		java.io.OutputStream outputstream = null;
		long l = System.currentTimeMillis();
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.S");
		try {
			File file = new File("/sdcard/mapbar/flow.txt");
			outputstream = new FileOutputStream(file, true);
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append(simpledateformat.format(l)).append(" ");
			stringbuilder.append(word).append("\n");
			outputstream.write(stringbuilder.toString().getBytes("GBK"));
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (outputstream != null)
				try {
					outputstream.close();
				} catch (IOException exception) {
				}
		}
	}

	@Override
	public String getRequestUrl() {
		return mUrl;
	}

	@Override
	public void setRequestUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public Map<String, String> getPostParams() {
		if (hmPostParam == null)
			hmPostParam = new HashMap<String, String>();
		if (mPostData != null) {
			String[] pairs = new String(mPostData).split("&");
			for (String post : pairs) {
				String[] pair = post.split("=");
				this.hmPostParam.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
		}
		this.mPostData = null;
		return hmPostParam;
	}

	@Override
	public String getHttpMethod() {
		return mMethod;
	}

	/**
	 * 获取GUID
	 * 
	 * @param context
	 * @return 返回GUID
	 */
	public String getGuid(Context context) {
		try {
			if (TextUtils.isEmpty(m_guid) && canLoadGUID) {
				Class<?> cls = Class
						.forName("com.ellaza.android.guid.GUIDController");
				Method getGuidMethod = cls.getDeclaredMethod("getRandomGUID",
						Context.class);
				m_guid = (String) getGuidMethod.invoke(cls, context);
			}
		} catch (Exception e) {
			canLoadGUID = false;
		}
		return m_guid;
	}

	/**
	 * 取得cookie
	 * 
	 * @param context
	 * @param httpClient
	 */
	public String getCookie(Context context, HttpClient httpClient) {
		if (sp == null && context != null) {
			sp = getSP(context);
		}
		String strCookie = sp.getString("cookie", null);
		if (TextUtils.isEmpty(strCookie)) {
			List<Cookie> cookies = ((AbstractHttpClient) httpClient)
					.getCookieStore().getCookies();
			StringBuffer cookie = new StringBuffer();
			for (int i = 0; i < cookies.size(); i++) {
				Cookie temp = cookies.get(i);
				String cookieName = temp.getName();
				String cookieValue = temp.getValue();
				if (!TextUtils.isEmpty(cookieName)
						&& !TextUtils.isEmpty(cookieValue)) {
					cookie.append(cookieName + "=");
					cookie.append(cookieValue + ";");
				}
			}
			strCookie = cookie.toString();
		}
		return strCookie;
	}

	/**
	 * 保存响应中的cookie
	 * 
	 * @param context
	 * @param httpResponse
	 */
	public boolean saveCookies(Context context, HttpResponse httpResponse) {
		Header[] headers = httpResponse.getHeaders("Set-Cookie");
		if (headers == null || headers.length == 0) {
			return false;
		}
		StringBuilder sb_cookie = new StringBuilder();
		for (int i = 0; i < headers.length; i++) {
			String cookie = headers[i].getValue().split(";")[0];
			sb_cookie.append(i > 0 ? ";" : "").append(cookie);
		}
		if (sp == null) {
			sp = getSP(context);
		}
		sp.edit().putString("cookie", sb_cookie.toString()).commit();
		return true;
	}

	/**
	 * The preferences file is private to the app and holds the single "cookie" entry used by
	 * getCookie and saveCookies.
	 */
	public SharedPreferences getSP(Context context) {
		return context.getSharedPreferences("sp_net_cookie",
				Context.MODE_PRIVATE);
	}

	/**
	 * responseCode is 200 for a success or cache hit and 503 when no network is active. It is 202
	 * for local failures, or the server's own code otherwise. resultData may be null.
	 */
	public interface HttpHandlerListener {

		public void onResponse(int responseCode, String responseStringLine,
				byte[] resultData);
	}

}
