// Stand-in for the app's server, which can't be had: a small HTTP server on this machine that
// answers the app's calls (`/` and `/index.php`, dispatched on the query's c and a) from a JSON
// data file, and serves the pictures, videos and pages of stubs/server/www.
package com.ht.lvling.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	/** One endpoint: answers with a JSONObject (sent as JSON) or a String (sent as an HTML page). */
	public interface Api {
		Object answer(Req r) throws Exception;
	}

	/** A call: the query's parameters and, for a POST, its JSON body. */
	public static class Req {
		public final Map<String, String> query;
		public final JSONObject body;

		Req(Map<String, String> query, JSONObject body) {
			this.query = query;
			this.body = body;
		}

		/** A parameter from the query or the body, "" when absent. */
		public String p(String name) {
			if (query.containsKey(name)) {
				return query.get(name);
			}
			return body.has(name) && !body.isNull(name) ? body.optString(name) : "";
		}
	}

	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final File dataFile;
	private final File www;
	private final HttpServer http;
	public JSONObject data;

	public StandInServer(File dataFile) throws IOException {
		this.dataFile = dataFile;
		this.www = new File("stubs/server/www");
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		UserApi.register(this);
		TaskApi.register(this);
		FieldApi.register(this);
		UserCentreApi.register(this);
		ShopApi.register(this);
		StatisticsApi.register(this);
		http.start();
	}

	/** Starts on a free loopback port with stubs/server/data.json or the file that lvling.data names. */
	public static StandInServer start() throws IOException {
		return new StandInServer(new File(System.getProperty("lvling.data", "stubs/server/data.json")));
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/**
	 * Reloads the data file, dropping what posts changed. A date in the file may be written
	 * relative to today, "@-1 09:30" (yesterday at 09:30) or "@0" (today), and is read as
	 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
	 */
	public synchronized void reset() throws IOException {
		try {
			data = (JSONObject) dated(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()),
					StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static final Pattern RELATIVE = Pattern.compile("@(-?\\d+)(?: (\\d\\d:\\d\\d)(:\\d\\d)?)?");

	private static Object dated(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String k = keys.next();
				o.put(k, dated(o.get(k)));
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, dated(a.get(i)));
			}
		} else if (v instanceof String) {
			Matcher m = RELATIVE.matcher((String) v);
			if (m.matches()) {
				String day = LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString();
				return m.group(2) == null ? day
						: day + " " + m.group(2) + (m.group(3) == null ? ":00" : m.group(3));
			}
		}
		return v;
	}

	/** Answers the call with the api; gives back the one that answered it before. */
	public Api on(String c, String a, Api api) {
		return apis.put(c + "." + a, api);
	}

	// ---- data helpers ----

	public JSONArray table(String name) {
		JSONArray t = data.optJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			put(data, name, t);
		}
		return t;
	}

	/** All rows of a table. */
	public List<JSONObject> rows(String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			rows.add(t.optJSONObject(i));
		}
		return rows;
	}

	/** The rows of a table whose field equals the value. */
	public List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row != null && value.equals(row.optString(field))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose field equals the value, or null. */
	public JSONObject find(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A user's name, or "" for an unknown id. */
	public String userName(String uid) {
		JSONObject u = find("users", "user_id", uid);
		return u == null ? "" : u.optString("user_name");
	}

	/** The next free numeric id of a table. */
	public String nextId(String table, String field) {
		int max = 0;
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.optJSONObject(i).optInt(field));
		}
		return String.valueOf(max + 1);
	}

	// ---- answers ----

	public static JSONObject ok(Object data) {
		return answer("0", "", data);
	}

	public static JSONObject ok(String message, Object data) {
		return answer("0", message, data);
	}

	public static JSONObject fail(String message) {
		return answer("1", message, null);
	}

	public static JSONObject answer(String errcode, String message, Object data) {
		JSONObject o = new JSONObject();
		put(o, "errcode", errcode);
		put(o, "errorMessage", message);
		put(o, "data", data == null ? JSONObject.NULL : data);
		return o;
	}

	/** A list as the screens read it: JSON null when it has no rows. */
	public static Object list(List<JSONObject> rows) {
		return rows.isEmpty() ? JSONObject.NULL : new JSONArray(rows);
	}

	/** Builds an object from key, value pairs; a null value is sent as JSON null. */
	/** The current time as "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** An amount with two decimals. */
	public static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		}
		return o;
	}

	public static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/") || path.equals("/index.php")) {
				Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
				Req req = new Req(query, body.startsWith("{") ? new JSONObject(body) : new JSONObject());
				Api api = apis.get(req.p("c") + "." + req.p("a"));
				if (api == null) {
					send(ex, 404, "application/json", fail("no such call").toString());
					return;
				}
				Object result;
				synchronized (this) {
					result = api.answer(req);
				}
				if (result instanceof String) {
					send(ex, 200, "text/html; charset=utf-8", (String) result);
				} else {
					send(ex, 200, "application/json; charset=utf-8", result.toString());
				}
			} else {
				File f = new File(www, path.substring(1));
				if (!f.isFile() || !f.getCanonicalPath().startsWith(www.getCanonicalPath())) {
					send(ex, 404, "text/plain", "not found");
					return;
				}
				String type = Files.probeContentType(f.toPath());
				ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				byte[] bytes = Files.readAllBytes(f.toPath());
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json", fail(String.valueOf(e)).toString());
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		ex.close();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
