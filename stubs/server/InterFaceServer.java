/*
 * Stand-in for the app's HTTP server (InterFace.aspx, the URL HttpFactory posts to) and its
 * licence page (/License/License.html). It takes the JSON HttpFactory posts (field "method" names
 * the call) and answers with the fields of that call's Bean, from the state it keeps: drivers,
 * confirm codes, orders, balance changes, seeded from stubs/server/data.json. /Harness takes the
 * commands of tests and the start harness (reset, addOrder, driver, order, last, count, code, delay).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class InterFaceServer {
	static final String DIR = "stubs/server/";
	private static int port;

	private static JSONObject data;
	private static Map<String, JSONObject> drivers;
	private static Map<String, String> codes;
	private static Map<String, JSONObject> orders;
	private static JSONArray changes;
	private static JSONArray kept;
	private static Map<String, JSONObject> last;
	private static Map<String, Integer> delays;
	private static final Random random = new Random();
	private static int changeSerial;
	private static final List<String> DRIVER_CALLS = Arrays.asList("DriverHelpPay", "DriverForgotPassWord",
			"DriverModifyPassWord", "DriverUpDateInfo", "GetDriverTAG", "GetDriverName", "RobTheOrder", "GetUnFinishOrder",
			"DriverSubMitComment", "DriverModifyComment", "DriverGetAccountRecord", "DriverHelpPayResult");

	/** Starts the server on 127.0.0.1:port (default 18090) and prints its URL. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println(url());
	}

	/**
	 * Starts the server once (port 0: any free port); a port this server already holds in this JVM (started by
	 * an earlier class loader) is used as it is, a port held by anything else throws BindException.
	 */
	public static synchronized void start(int port) throws IOException {
		if (port != 0 && InterFaceServer.port == port) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			port = server.getAddress().getPort();
			load();
			server.createContext("/InterFace.aspx", e -> serve(e, false));
			server.createContext("/Harness", e -> serve(e, true));
			server.createContext("/License/License.html", e -> reply(e, 200, "text/html",
					Files.readAllBytes(Paths.get(DIR + "License.html"))));
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "InterFaceServer");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.setProperty("server.InterFaceServer.port", "" + port);
		} catch (BindException e) {
			if (!("" + port).equals(System.getProperty("server.InterFaceServer.port"))) {
				throw e;
			}
		}
		InterFaceServer.port = port;
	}

	public static String url() {
		return "http://127.0.0.1:" + port + "/InterFace.aspx";
	}

	// ---- API for tests and the start harness (through /Harness, so any class loader or process reaches it)

	/** Drops all changes: drivers, codes, orders, balance changes as the data file has them. */
	public static void reset() {
		harness("reset", new JSONObject());
	}

	public static void addOrder(String serial, String type, String phone, String from, String to,
			String vpath, double lat, double lng) {
		JSONObject o = new JSONObject();
		o.put("serial", serial);
		o.put("ordertype", type);
		o.put("phone", phone);
		o.put("from", from);
		o.put("to", to);
		o.put("vpath", vpath);
		o.put("lat", lat);
		o.put("lng", lng);
		harness("addOrder", o);
	}

	/** The driver's record (phone, password, imei, name, balance, areacode, tries...), or null. */
	public static JSONObject driver(String phone) {
		return harness("driver", new JSONObject().fluentPut("phone", phone)).getJSONObject("record");
	}

	/** The order's record (its fields, plus driver, closed, comment, type), or null. */
	public static JSONObject order(String serial) {
		return harness("order", new JSONObject().fluentPut("serial", serial)).getJSONObject("record");
	}

	/** The last request of that method, or null. */
	public static JSONObject last(String method) {
		return harness("last", new JSONObject().fluentPut("name", method)).getJSONObject("record");
	}

	/** How many requests of that method came, of those the server keeps (reports, locations, districts, help-pay asks). */
	public static int count(String method) {
		return harness("count", new JSONObject().fluentPut("name", method)).getIntValue("count");
	}

	/** The confirm code last sent to that phone, or null. */
	public static String code(String phone) {
		return harness("code", new JSONObject().fluentPut("phone", phone)).getString("yzm");
	}

	/** Holds each later reply to that method for ms milliseconds (0: none). */
	public static void delay(String method, int ms) {
		harness("delay", new JSONObject().fluentPut("name", method).fluentPut("ms", ms));
	}

	private static JSONObject harness(String command, JSONObject args) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/Harness").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(args.fluentPut("method", command).toJSONString().getBytes(StandardCharsets.UTF_8));
			return JSON.parseObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("no server at port " + port, e);
		}
	}

	// ---- the server

	private static void serve(HttpExchange e, boolean harness) throws IOException {
		JSONObject r;
		Integer ms;
		try {
			JSONObject q = JSON.parseObject(new String(read(e.getRequestBody()), StandardCharsets.UTF_8));
			String method = q.getString("method");
			synchronized (InterFaceServer.class) {
				r = harness ? command(method, q) : answer(method, q);
				ms = harness ? null : delays.get(method);
			}
		} catch (RuntimeException ex) {
			reply(e, 400, "text/plain", ("bad request: " + ex).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (ms != null && ms > 0) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException ex) {
			}
		}
		reply(e, 200, "application/json", JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange e, int status, String type, byte[] body) throws IOException {
		e.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		e.sendResponseHeaders(status, body.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(body);
		} catch (IOException ex) {
			// the client has gone (a cancelled or timed-out request)
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void load() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
		drivers = new LinkedHashMap<>();
		for (Object d : data.getJSONArray("drivers")) {
			JSONObject driver = (JSONObject) ((JSONObject) d).clone();
			drivers.put(driver.getString("phone"), driver);
		}
		changes = new JSONArray();
		for (Object c : data.getJSONArray("changes")) {
			changes.add(((JSONObject) c).clone());
		}
		codes = new HashMap<>();
		orders = new LinkedHashMap<>();
		kept = new JSONArray();
		last = new HashMap<>();
		delays = new HashMap<>();
	}

	private static JSONObject command(String command, JSONObject q) throws IOException {
		JSONObject r = new JSONObject();
		if ("reset".equals(command)) {
			load();
		} else if ("addOrder".equals(command)) {
			q.remove("method");
			q.put("time", System.currentTimeMillis());
			orders.put(q.getString("serial"), q);
		} else if ("driver".equals(command)) {
			r.put("record", drivers.get(q.getString("phone")));
		} else if ("order".equals(command)) {
			r.put("record", orders.get(q.getString("serial")));
		} else if ("last".equals(command)) {
			r.put("record", last.get(q.getString("name")));
		} else if ("count".equals(command)) {
			r.put("count", kept.stream().filter(k -> q.getString("name").equals(((JSONObject) k).getString("method"))).count());
		} else if ("code".equals(command)) {
			r.put("yzm", codes.get(q.getString("phone")));
		} else if ("delay".equals(command)) {
			delays.put(q.getString("name"), q.getInteger("ms"));
		}
		r.put("result", true);
		return r;
	}

	private static JSONObject answer(String method, JSONObject q) {
		last.put(method, q);
		JSONObject r = new JSONObject();
		r.put("result", false);
		String phone = q.containsKey("phone") ? q.getString("phone") : q.getString("Phone");
		JSONObject d = drivers.get(phone);
		if ("AndroidDriverLogin".equals(method) || "GetDriverUserState".equals(method)) {
			return login(d, q.getString("password"), "AndroidDriverLogin".equals(method), r);
		} else if ("DriverGetConfirmCode".equals(method)) {
			if (phone == null || !phone.matches("1\\d{10}")) {
				return r.fluentPut("msg", "手机号码不正确");
			}
			String yzm = String.format("%04d", random.nextInt(10000));
			codes.put(phone, yzm);
			return r.fluentPut("result", true).fluentPut("yzm", yzm).fluentPut("msg", "验证码已发送");
		} else if ("GetDriverPhoneISReged".equals(method)) {
			return d == null ? r.fluentPut("result", true).fluentPut("msg", "该号码未注册")
					: r.fluentPut("msg", "该号码已注册");
		} else if ("GetDriverDistrict".equals(method)) {
			JSONObject district = data.getJSONObject("districts").getJSONObject(q.getString("city"));
			if (district == null) {
				return r.fluentPut("msg", "当前城市未开通服务");
			}
			return r.fluentPut("result", true).fluentPut("head", district.get("head")).fluentPut("list", district.get("list"));
		} else if ("GetCompanyList".equals(method)) {
			JSONArray list = new JSONArray();
			for (Object c : data.getJSONArray("companies")) {
				JSONObject company = (JSONObject) c;
				if (company.getString("district").equals(q.getString("d"))) {
					list.add(new JSONObject().fluentPut("cname", company.get("cname")).fluentPut("areacode", company.get("areacode")));
				}
			}
			return r.fluentPut("result", true).fluentPut("list", list);
		} else if ("DriverSelfRegUpLoad".equals(method)) {
			if (d != null) {
				return r.fluentPut("msg", "该号码已注册");
			}
			d = new JSONObject();
			d.put("phone", phone);
			d.put("password", q.getString("password"));
			d.put("imei", q.getString("imei"));
			d.put("name", q.getString("drivername"));
			d.put("areacode", q.getString("cityname"));
			d.put("company", q.getString("company"));
			d.put("bn", q.getString("busnumber"));
			d.put("jsz", q.getString("jsznumber"));
			d.put("zgz", q.getString("zgznumber"));
			for (String key : new String[] { "model", "sim", "umtoken", "xgtoken" }) {
				d.put(key, q.getString(key));
			}
			for (String key : new String[] { "type", "cost", "devicelocked", "led", "integral", "dayrobed", "robcount", "good" }) {
				d.put(key, 0);
			}
			d.put("balance", 0.0);
			d.put("fare", 0.0);
			d.put("gradelist", "0,0,0,0,0");
			drivers.put(phone, d);
			return r.fluentPut("result", true).fluentPut("msg", "注册资料已提交");
		} else if ("GetChangeOff".equals(method)) {
			return r.fluentPut("result", true).fluentPut("msg", data.getString("changeoff"));
		} else if ("GetVersionForBootService".equals(method)) {
			JSONObject boot = data.getJSONObject("boot");
			return r.fluentPut("result", boot.getIntValue("code") > q.getIntValue("version")).fluentPut("url", boot.get("url"))
					.fluentPut("name", boot.get("name")).fluentPut("code", boot.get("code"));
		} else if ("GetPlayListVersion".equals(method)) {
			JSONObject list = data.getJSONObject("playlist");
			StringBuilder msg = new StringBuilder();
			for (Object n : list.getJSONArray("numbers")) {
				msg.append(n).append(',');
			}
			return r.fluentPut("result", true).fluentPut("msg", msg + join(list.getJSONArray("lights"), "!"));
		} else if ("GetPlayList".equals(method)) {
			JSONObject list = data.getJSONObject("playlist");
			return echo(q, r).fluentPut("result", true).fluentPut("version", list.get("version"))
					.fluentPut("msg", join(list.getJSONArray("items"), ","));
		} else if ("GetMSGInfo".equals(method)) {
			String text = data.getJSONObject("messages").getString(q.getString("number"));
			return echo(q, r).fluentPut("result", text != null).fluentPut("msg", text == null ? "" : text);
		} else if ("JubaoPassenger".equals(method) || "JubaoDriver".equals(method) || "DriverCarStateChange".equals(method)
				|| "DriverUpLoadLocation".equals(method) || "DriverUpLoadDistrict".equals(method)
				|| "DriverPackgetReport".equals(method)) {
			kept.add(q);
			return r.fluentPut("result", true).fluentPut("msg", "");
		}
		if (!DRIVER_CALLS.contains(method)) {
			return r.fluentPut("msg", "未知的方法" + method);
		} else if (d == null) {
			return r.fluentPut("msg", "该号码未注册");
		} else if ("DriverHelpPay".equals(method)) {
			if (!drivers.containsKey(q.getString("help"))) {
				return r.fluentPut("msg", "对方号码未注册");
			}
			kept.add(q);
			return r.fluentPut("result", true).fluentPut("msg", "代付请求已发送");
		} else if ("DriverForgotPassWord".equals(method)) {
			d.put("password", q.getString("newpw"));
			d.put("tries", 0);
			d.put("lockeduntil", 0);
			return r.fluentPut("result", true).fluentPut("msg", "密码已重设");
		} else if ("DriverModifyPassWord".equals(method)) {
			if (!d.getString("password").equals(q.getString("oldpw"))) {
				return r.fluentPut("msg", "原密码不正确");
			}
			d.put("password", q.getString("newpw"));
			return r.fluentPut("result", true).fluentPut("msg", "修改成功");
		} else if ("DriverUpDateInfo".equals(method)) {
			if (!d.getString("password").equals(q.getString("password"))) {
				return r.fluentPut("msg", "密码不正确");
			}
			for (String key : new String[] { "model", "imei", "sim", "xgtoken", "umtoken", "jtoken", "version", "vn" }) {
				d.put(key, q.get(key));
			}
			for (String key : new String[] { "bn", "zgz", "jsz", "company", "led", "fare", "integral", "dayrobed", "robcount", "good", "gradelist" }) {
				r.put(key, d.get(key));
			}
			int rank = 1;
			for (JSONObject other : drivers.values()) {
				if (other.getIntValue("dayrobed") > d.getIntValue("dayrobed")) {
					rank++;
				}
			}
			return r.fluentPut("result", true).fluentPut("yue", d.get("balance")).fluentPut("rank", rank);
		} else if ("GetDriverTAG".equals(method)) {
			return r.fluentPut("result", true).fluentPut("msg", d.get("areacode"));
		} else if ("GetDriverName".equals(method)) {
			return r.fluentPut("result", true).fluentPut("msg", d.get("name"));
		} else if ("RobTheOrder".equals(method)) {
			JSONObject o = orders.get(q.getString("serial"));
			if (o == null || o.getBooleanValue("closed")) {
				return r.fluentPut("msg", "订单已失效");
			} else if (o.getString("driver") != null && !phone.equals(o.getString("driver"))) {
				return r.fluentPut("msg", "订单已被其他司机抢走");
			} else if (o.getString("driver") == null) {
				if (d.getIntValue("cost") == 1 && d.getDoubleValue("balance") <= 0) {
					return r.fluentPut("msg", "余额不足，请先充值");
				}
				o.put("driver", phone);
				d.put("robcount", d.getIntValue("robcount") + 1);
				d.put("dayrobed", d.getIntValue("dayrobed") + 1);
				if (String.valueOf(q.get("integral")).trim().matches("\\d+")) {
					d.put("integral", d.getIntValue("integral") + Integer.parseInt(String.valueOf(q.get("integral")).trim()));
				}
				if (d.getIntValue("cost") == 1) {
					change(d, -1, 0, o.getString("serial"));
				}
			}
			return r.fluentPut("result", true).fluentPut("msg", "抢单成功");
		} else if ("GetUnFinishOrder".equals(method)) {
			for (JSONObject o : orders.values()) {
				if (phone.equals(o.getString("driver")) && !o.getBooleanValue("closed")) {
					for (String key : new String[] { "ordertype", "phone", "from", "to", "serial", "vpath", "lat", "lng", "time" }) {
						r.put(key, o.get(key));
					}
					return r.fluentPut("result", true);
				}
			}
			return r.fluentPut("result", true).fluentPut("serial", "none");
		} else if ("DriverSubMitComment".equals(method) || "DriverModifyComment".equals(method)) {
			JSONObject o = orders.get(q.getString("serial"));
			if (o == null || !phone.equals(o.getString("driver"))) {
				return r.fluentPut("msg", "订单不存在");
			}
			if ("DriverModifyComment".equals(method)) {
				o.put("comment", "谅解");
				return r.fluentPut("result", true).fluentPut("msg", o.getString("serial"));
			} else if (q.getIntValue("type") == 6) {
				o.remove("driver"); // republished: open to every driver again
				return r.fluentPut("result", true).fluentPut("msg", "订单已重新发布");
			}
			o.put("closed", true);
			o.put("comment", q.getString("content"));
			o.put("type", q.getIntValue("type"));
			return r.fluentPut("result", true).fluentPut("msg", "评价成功");
		} else if ("DriverGetAccountRecord".equals(method)) {
			String month = q.getString("sdate").replaceAll("\\D", "");
			month = month.substring(0, Math.min(6, month.length()));
			JSONArray list = new JSONArray();
			for (Object c : changes) {
				JSONObject record = (JSONObject) c;
				if (phone.equals(record.getString("phone")) && record.getString("period").replaceAll("\\D", "").startsWith(month)) {
					list.add(record);
				}
			}
			return r.fluentPut("result", true).fluentPut("list", list);
		} else if ("DriverHelpPayResult".equals(method)) {
			JSONObject helped = drivers.get(q.getString("helpphone"));
			double value = q.getDoubleValue("changevalue");
			if (helped == null || helped == d) {
				return r.fluentPut("msg", "该号码未注册");
			} else if (value <= 0 || d.getDoubleValue("balance") < value) {
				return r.fluentPut("msg", "余额不足");
			}
			change(d, -value, 0, "");
			change(helped, value, 1, "");
			return r.fluentPut("result", true).fluentPut("msg", "代付成功");
		}
		return r;
	}

	private static JSONObject login(JSONObject d, String password, boolean count, JSONObject r) {
		if (d == null) {
			return r.fluentPut("msg", "该号码未注册");
		}
		long now = System.currentTimeMillis();
		long until = d.getLongValue("lockeduntil");
		if (until != 0 && until <= now) {
			d.put("tries", 0);
			d.put("lockeduntil", 0);
		}
		int tries = d.getIntValue("tries");
		if (until > now || !d.getString("password").equals(password)) {
			if (until <= now && count) {
				d.put("tries", ++tries);
				if (tries >= 3) {
					until = now + data.getIntValue("lockminutes") * 60000L;
					d.put("lockeduntil", until);
				}
			}
			r.put("cntx", tries);
			if (tries >= 3) {
				r.put("time", (until - now + 59999) / 60000);
			}
			return r.fluentPut("msg", tries >= 3 ? "密码错误次数过多，账号已锁定" : "密码不正确");
		}
		if (count) {
			d.put("tries", 0);
		}
		return r.fluentPut("result", true).fluentPut("msg", "").fluentPut("imei", d.get("imei")).fluentPut("drivername", d.get("name"))
				.fluentPut("type", d.get("type")).fluentPut("cost", d.get("cost")).fluentPut("devicelocked", d.get("devicelocked"));
	}

	private static void change(JSONObject d, double value, int paytype, String serial) {
		d.put("balance", d.getDoubleValue("balance") + value);
		JSONObject c = new JSONObject();
		c.put("phone", d.getString("phone"));
		c.put("serial", serial.length() > 0 ? serial : "C" + System.currentTimeMillis() + (++changeSerial));
		c.put("add", String.format(Locale.US, "%.1f", Math.max(value, 0)));
		c.put("out", String.format(Locale.US, "%.1f", Math.max(-value, 0)));
		c.put("sum", String.format(Locale.US, "%.1f", d.getDoubleValue("balance")));
		c.put("period", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.put("paytype", paytype);
		changes.add(c);
	}

	private static JSONObject echo(JSONObject q, JSONObject r) {
		for (String key : new String[] { "number", "hid", "lid", "command" }) {
			r.put(key, q.get(key));
		}
		return r;
	}

	private static String join(JSONArray items, String separator) {
		StringBuilder s = new StringBuilder();
		for (Object item : items) {
			s.append(s.length() > 0 ? separator : "").append(item);
		}
		return s.toString();
	}
}
