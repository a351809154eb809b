/*
 * Stand-in for the app's servers, which can't be had: the violation service (CityList, obdQuery,
 * obdDelete, obdUpdate), the api2 brand and oil server, the SIM and payment server and the update
 * check with its apk download. One HTTP server on 127.0.0.1; the system property obd.server points
 * the app at it (URLConfigs.server). It keeps what the app sends (violation cars per user, SIM cards,
 * orders, never paid) in memory and computes its answers from that and the JSON files beside it:
 * server-violation-cities.json, server-violations.json, server-api2.json, server-sim.json,
 * server-update.json. Every answer sets the cookie sid=obd.
 */
package com.ellaza.obd.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerReplacement {

	private static HttpServer server;
	private static int lastPort;
	private static String base;
	/** userid -> hphm -> car as last sent */
	private static final Map<String, Map<String, JSONObject>> cars = new HashMap<>();
	/** sn -> {expire, stopped} */
	private static final Map<String, JSONObject> sims = new HashMap<>();
	private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private static int orderSeq;
	private static String cookie;

	/**
	 * Starts the server (once; a restart takes the former port again when it can) and sets obd.server.
	 * @return the base address, e.g. http://127.0.0.1:41234
	 */
	public static synchronized String start() throws IOException, InterruptedException {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
			} catch (BindException e) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
			server.createContext("/", ServerReplacement::handle);
			// started from a daemon thread, so its dispatcher thread is a daemon too and never holds the JVM
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			lastPort = server.getAddress().getPort();
			base = "http://127.0.0.1:" + lastPort;
		}
		System.setProperty("obd.server", base);
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The violation cars the server keeps for a user: {hphm: {city, citypinyin, province, classno, engineno, pushid, push_tf}}. */
	public static synchronized JSONObject cars(String userid) {
		Map<String, JSONObject> mine = cars.get(userid);
		return mine == null ? new JSONObject() : new JSONObject(new LinkedHashMap<>(mine));
	}

	/** The last Cookie header a request carried; every answer sets the cookie sid=obd. */
	public static synchronized String cookie() {
		return cookie;
	}

	/** The orders placed so far, oldest first. */
	public static synchronized JSONArray orders() {
		return new JSONArray(orders.values());
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/app/download/obd.apk")) {
				apk(ex);
				return;
			}
			Map<String, String> p = params(ex);
			Object body;
			synchronized (ServerReplacement.class) {
				String c = ex.getRequestHeaders().getFirst("Cookie");
				cookie = c == null ? cookie : c;
				body = answer(path, p, ex.getRequestHeaders().getFirst("token"));
			}
			send(ex, body == null ? 404 : 200, body == null ? envelope(404, "无此接口", null) : body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "{\"code\":500,\"msg\":\"服务器内部错误\"}");
		} finally {
			ex.close();
		}
	}

	private static Object answer(String path, Map<String, String> p, String token) throws Exception {
		if (path.endsWith("/CityList")) {
			return violationCities();
		} else if (path.endsWith("/obdQuery")) {
			return saveCar(p, true);
		} else if (path.endsWith("/obdUpdate")) {
			return saveCar(p, false);
		} else if (path.endsWith("/obdDelete")) {
			return deleteCar(p);
		} else if (path.endsWith("/base/brand2")) {
			return brand2(p);
		} else if (path.endsWith("/oil/cityList")) {
			return oilCities();
		} else if (path.endsWith("/oil/queryByCityId")) {
			return oilPrices(p);
		} else if (path.endsWith("/sim/isSimAboutExpired")) {
			return simState(p, token);
		} else if (path.endsWith("/pay/placeOrder")) {
			return placeOrder(p, token);
		} else if (path.endsWith("/pay/getOrderState")) {
			return orderState(p, token);
		} else if (path.endsWith("/app/checkVersion")) {
			return checkVersion(p);
		}
		return null;
	}

	// ---- violation service: HTTP 200 always, business code in "status" ----

	private static JSONObject violationCities() throws Exception {
		JSONObject out = new JSONObject();
		JSONArray provinces = data("server-violation-cities.json").getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject pr = provinces.getJSONObject(i);
			JSONArray cities = pr.getJSONArray("cities"), citys = new JSONArray();
			for (int j = 0; j < cities.length(); j++) {
				JSONObject c = cities.getJSONObject(j);
				JSONObject r = new JSONObject().put("city_code", c.getString("code")).put("city_name", c.getString("name"))
						.put("abbr", c.getString("abbr"));
				for (String k : new String[] { "engine", "class", "regist" }) {
					int len = c.optInt(k, -1);
					r.put(k, len < 0 ? 0 : 1).put(k + "no", Math.max(len, 0));
				}
				citys.put(r.put("status", c.getInt("status")));
			}
			out.put(pr.getString("short"), new JSONObject().put("province", pr.getString("province")).put("citys", citys));
		}
		return out;
	}

	private static JSONObject findCity(String code) throws Exception {
		JSONArray provinces = data("server-violation-cities.json").getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray cities = provinces.getJSONObject(i).getJSONArray("cities");
			for (int j = 0; j < cities.length(); j++) {
				if (cities.getJSONObject(j).getString("code").equals(code)) {
					return cities.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** obdQuery (query: stores the car and answers its violations) and obdUpdate (stores the car under its new plate). */
	private static JSONObject saveCar(Map<String, String> p, boolean query) throws Exception {
		String user = p.get("userid"), hphm = p.get("hphm");
		if (empty(p.get("token")) || empty(user)) {
			return status(1003, "用户未登录");
		}
		JSONObject city = findCity(p.get("citypinyin"));
		if (city == null || city.getInt("status") != 1) {
			return status(1001, "该城市暂不支持违章查询");
		}
		if (hphm == null || hphm.length() != 7) {
			return status(1004, "车牌号码有误");
		}
		Map<String, JSONObject> mine = cars.computeIfAbsent(user, k -> new LinkedHashMap<>());
		JSONObject car = new JSONObject(mine.containsKey(hphm) ? mine.get(hphm).toString() : "{}");
		for (String k : new String[] { "city", "citypinyin", "province", "classno", "engineno", "pushid", "push_tf" }) {
			if (p.containsKey(k)) {
				car.put(k, p.get(k));
			}
		}
		String wrong = wrongLength(city, "engine", car.optString("engineno"), "发动机号");
		if (wrong == null) {
			wrong = wrongLength(city, "class", car.optString("classno"), "车架号");
		}
		if (wrong != null) {
			return status(1004, wrong);
		}
		mine.put(hphm, car);
		if (!query) {
			return status(200, "修改成功");
		}
		JSONArray fixed = data("server-violations.json").getJSONObject("violations").optJSONArray(hphm);
		JSONArray lists = new JSONArray();
		for (int i = 0; fixed != null && i < fixed.length(); i++) {
			JSONObject v = fixed.getJSONObject(i), out = new JSONObject();
			for (String k : new String[] { "date", "act", "area", "money", "fen" }) {
				out.put(k, v.getString(k));
			}
			lists.put(out);
		}
		return status(0, lists.length() == 0 ? "暂无违章" : "查询成功").put("count", lists.length())
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("hphm", hphm).put("lists", lists);
	}

	/** The city's rule for one number: absent or -1 not asked, 0 any length, n the last n characters. */
	private static String wrongLength(JSONObject city, String key, String value, String name) {
		int len = city.optInt(key, -1);
		if (len < 0) {
			return null;
		}
		if (value.isEmpty()) {
			return "请填写" + name;
		}
		return len > 0 && value.length() != len ? name + "应为" + len + "位" : null;
	}

	private static JSONObject deleteCar(Map<String, String> p) throws Exception {
		String user = p.get("userid");
		if (empty(p.get("token")) || empty(user)) {
			return status(1003, "用户未登录");
		}
		Map<String, JSONObject> mine = cars.get(user);
		boolean had = mine != null && mine.remove(p.get("hphm")) != null;
		return status(200, had ? "删除成功" : "车辆不存在");
	}

	private static JSONObject status(int status, String message) throws Exception {
		return new JSONObject().put("status", status).put("message", message);
	}

	// ---- api2: envelope {"code":200,"msg":..,"data":..} ----

	private static JSONObject brand2(Map<String, String> p) throws Exception {
		int level, parent;
		try {
			level = Integer.parseInt(p.get("_level"));
			parent = level == 1 ? 0 : Integer.parseInt(p.get("_brand_id"));
		} catch (NumberFormatException e) {
			return envelope(400, "参数错误", null);
		}
		List<JSONObject> all = new ArrayList<>();
		flatten(data("server-api2.json").getJSONArray("brands"), 1, 0, 0, all);
		JSONArray list = new JSONArray();
		Map<String, JSONArray> byLetter = new TreeMap<>();
		for (JSONObject b : all) {
			if (b.getInt("_level") == level && b.getInt("_last_id") == parent) {
				if (level == 1) {
					byLetter.computeIfAbsent(b.getString("_letter"), k -> new JSONArray()).put(b);
				} else {
					list.put(b);
				}
			}
		}
		for (Map.Entry<String, JSONArray> e : byLetter.entrySet()) {
			list.put(new JSONObject().put("initialLetter", e.getKey()).put("brands", e.getValue()));
		}
		return envelope(200, "ok", list);
	}

	/** The tree of the data file to BrandBeans: level, parent id (_last_id), level-1 brand id (_brand_id), letter. */
	private static void flatten(JSONArray nodes, int level, int parent, int brand, List<JSONObject> out) throws Exception {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			int id = Integer.parseInt(n.getString("_id"));
			String pinyin = n.optString("_pinyin");
			out.add(new JSONObject().put("_id", n.getString("_id")).put("_brand_id", level == 1 ? id : brand).put("_last_id", parent)
					.put("_level", level).put("_brand_name", n.getString("_brand_name"))
					.put("_letter", pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase()).put("_pinyin", pinyin)
					.put("_image_url", n.optString("_image_url")));
			if (n.has("children")) {
				flatten(n.getJSONArray("children"), level + 1, id, level == 1 ? id : brand, out);
			}
		}
	}

	private static JSONObject oilCities() throws Exception {
		JSONArray cities = data("server-api2.json").getJSONArray("oilCities");
		Map<String, JSONObject> sorted = new TreeMap<>();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject c = city(cities.getJSONObject(i));
			sorted.put(c.getString("_city_letter") + c.getString("_city_pinyin"), c);
		}
		return envelope(200, "ok", new JSONArray(sorted.values()));
	}

	private static JSONObject city(JSONObject c) throws Exception {
		String pinyin = c.getString("_city_pinyin");
		return new JSONObject().put("_id", c.getString("_id")).put("_city_name", c.getString("_city_name")).put("_city_pinyin", pinyin)
				.put("_city_letter", pinyin.substring(0, 1).toUpperCase());
	}

	private static JSONObject oilPrices(Map<String, String> p) throws Exception {
		JSONArray cities = data("server-api2.json").getJSONArray("oilCities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject c = cities.getJSONObject(i);
			if (c.getString("_id").equals(p.get("CityId"))) {
				JSONObject prices = c.getJSONObject("prices");
				JSONArray list = new JSONArray();
				for (String grade : new String[] { "92", "95", "98", "0" }) {
					if (prices.has(grade)) {
						list.put(new JSONObject().put("number", grade).put("price", String.valueOf(prices.getInt(grade))));
					}
				}
				JSONObject out = new JSONObject().put("_AdminCode", c.getString("_AdminCode")).put("_province", c.getString("_province"));
				JSONObject named = city(c);
				for (String k : new String[] { "_id", "_city_name", "_city_pinyin", "_city_letter" }) {
					out.put(k, named.get(k));
				}
				return envelope(200, "ok", out.put("_oilPrices", list));
			}
		}
		return envelope(404, "城市不存在", null);
	}

	// ---- SIM and payment: envelope, header token ----

	/** The card of an SN: from server-sim.json, or a new card (expiring newCardMonths from first use). */
	private static JSONObject sim(String sn) throws Exception {
		JSONObject sim = sims.get(sn);
		if (sim == null) {
			JSONObject d = data("server-sim.json"), known = d.getJSONObject("sims").optJSONObject(sn);
			long expire;
			if (known != null) {
				expire = new SimpleDateFormat("yyyy-MM-dd").parse(known.getString("expireDate")).getTime() + 86400000L - 1;
			} else {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, d.getInt("newCardMonths"));
				expire = c.getTimeInMillis();
			}
			sim = new JSONObject().put("expire", expire).put("stopped", known != null && known.optBoolean("stopped"));
			sims.put(sn, sim);
		}
		return sim;
	}

	private static JSONObject simState(Map<String, String> p, String token) throws Exception {
		if (empty(token) || empty(p.get("userId"))) {
			return envelope(401, "请先登录", null);
		}
		if (empty(p.get("sn"))) {
			return envelope(400, "缺少设备号", null);
		}
		JSONObject sim = sim(p.get("sn"));
		long left = sim.getLong("expire") - System.currentTimeMillis();
		int days = data("server-sim.json").getInt("aboutToExpireDays");
		int state = sim.getBoolean("stopped") ? 3 : left < 0 ? 2 : left <= days * 86400000L ? 1 : 0;
		return envelope(200, "ok", new JSONObject().put("isAboutExpired", state));
	}

	private static JSONObject placeOrder(Map<String, String> p, String token) throws Exception {
		if (empty(token) || empty(p.get("userId"))) {
			return envelope(401, "请先登录", null);
		}
		String sn = p.get("sn"), payFrom = p.get("payFrom");
		JSONObject d = data("server-sim.json"), goods = d.getJSONObject("goods").optJSONObject(String.valueOf(p.get("goodsNumber")));
		if (empty(sn)) {
			return envelope(400, "缺少设备号", null);
		}
		if (!"alipay_wap".equals(payFrom) && !"wxpay_obd_client".equals(payFrom)) {
			return envelope(400, "不支持的支付方式", null);
		}
		if (goods == null) {
			return envelope(400, "商品不存在", null);
		}
		int count = empty(p.get("goodsCount")) ? 1 : Integer.parseInt(p.get("goodsCount"));
		if (count < 1) {
			return envelope(400, "数量错误", null);
		}
		sim(sn);
		String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
		String fee = new BigDecimal(goods.getString("fee")).multiply(BigDecimal.valueOf(count)).toPlainString();
		// payResult starts at 0 and nothing in this class changes it. getOrderState therefore
		// answers 0 for every order however long after placeOrder it is asked, while a live
		// payment backend reports a payment once it is made.
		orders.put(no, new JSONObject().put("out_trade_no", no).put("userId", p.get("userId")).put("sn", sn).put("payFrom", payFrom)
				.put("goodsNumber", p.get("goodsNumber")).put("goodsCount", count).put("total_fee", fee).put("payResult", 0)
				.put("created", System.currentTimeMillis()));
		// WeChat pay parameters, signed like WeChat's MD5 sign (sorted key=value&...&key=<signKey>)
		Map<String, String> wx = new TreeMap<>();
		wx.put("appid", d.getString("appid"));
		wx.put("partnerid", d.getString("partnerid"));
		wx.put("prepayid", "wx" + no);
		wx.put("package", "Sign=WXPay");
		wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : wx.entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		wx.put("sign", md5(signed + "key=" + d.getString("signKey")));
		String ali = "partner=\"" + d.getString("partnerid") + "\"&out_trade_no=\"" + no + "\"&subject=\"" + goods.getString("name")
				+ "\"&total_fee=\"" + fee + "\"";
		JSONObject out = new JSONObject().put("out_trade_no", no);
		for (String k : new String[] { "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign" }) {
			out.put(k, wx.get(k));
		}
		return envelope(200, "ok", out.put("orderInfo", ali + "&sign=\"" + md5(ali + d.getString("signKey")) + "\""));
	}

	private static JSONObject orderState(Map<String, String> p, String token) throws Exception {
		if (empty(token)) {
			return envelope(401, "请先登录", null);
		}
		JSONObject order = orders.get(p.get("orderNum"));
		if (order == null) {
			return envelope(404, "订单不存在", null);
		}
		return envelope(200, "ok", new JSONObject().put("payResult", order.getInt("payResult"))
				.put("expireDate", sim(order.getString("sn")).getLong("expire")));
	}

	// ---- update check and apk download ----

	private static JSONObject checkVersion(Map<String, String> p) throws Exception {
		JSONObject d = data("server-update.json");
		if (!d.getString("package_name").equals(p.get("package_name"))) {
			return envelope(404, "无此应用", null);
		}
		// version_no is the installed versionCode plus ahead, so the offered version stays that
		// far above whatever the app's manifest says, while a live update server names its actual
		// latest release.
		JSONObject info = new JSONObject().put("version_no", installedVersion() + d.getInt("ahead"))
				.put("version_name", d.getString("version_name")).put("description", d.getString("description"))
				.put("apk_url", base + "/api2/app/download/obd.apk");
		return envelope(200, "ok", new JSONArray().put(info));
	}

	/** What the app compares with: PackageInfo.versionCode, which Robolectric reads from the app's manifest (0 if it names none). */
	private static int installedVersion() {
		String manifest = "src/main/AndroidManifest.xml";
		try (InputStream in = ServerReplacement.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			if (in != null) {
				Properties config = new Properties();
				config.load(in);
				String merged = config.getProperty("android_merged_manifest", manifest);
				manifest = new File(merged).isFile() ? merged : manifest;
			}
			Matcher m = Pattern.compile("android:versionCode\\s*=\\s*\"(\\d+)\"")
					.matcher(new String(Files.readAllBytes(Paths.get(manifest)), StandardCharsets.UTF_8));
			return m.find() ? Integer.parseInt(m.group(1)) : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	/** The apk (apk_size stand-in bytes), whole or the part a Range header asks for. */
	private static void apk(HttpExchange ex) throws Exception {
		long size = data("server-update.json").getLong("apk_size"), from = 0, to = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
		boolean partial = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
		if (partial) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, size - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= size || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
		OutputStream out = ex.getResponseBody();
		// Each byte is its offset modulo 251. A client can check lengths and ranges against this
		// body, but it is not an Android package and cannot be installed.
		for (long i = from; i <= to; i++) {
			out.write((int) (i % 251));
		}
		out.flush();
	}

	// ---- plumbing ----

	private static JSONObject envelope(int code, String msg, Object data) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Query and (POST) form parameters, UTF-8; a name without '=' has an empty value. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			if (!part.isEmpty()) {
				int eq = part.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** A data file of stubs/host (a test resource), read on every request so that edits count at once. */
	private static JSONObject data(String name) throws Exception {
		try (InputStream in = ServerReplacement.class.getResourceAsStream("/" + name)) {
			if (in == null) {
				throw new IOException("missing test resource " + name);
			}
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, Object body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.getResponseHeaders().add("Set-Cookie", "sid=obd; Path=/");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
