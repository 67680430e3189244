/*
 * Stand-in for the MoreGame ad server behind LJUrl (an ad service that can't be had here). It runs
 * in-process on loopback, and the app reaches it through the JVM's proxy setting, which start()
 * points at it. Ads, tasks, expired task ids and the login mode come from adserver.json beside
 * this file; images from img/. Requests are form posts of appid, data and sign, where sign is
 * MD5(appkey + appid + data); data.method picks the call.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer implements HttpHandler {

	/** Its ads, tasks, expired ids and mode; a test may change them. */
	public final JSONObject data;
	/** The data of each signed call, in the order received. */
	public final List<JSONObject> calls = new CopyOnWriteArrayList<JSONObject>();

	private final Map<String, Set<String>> started = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> claimed = new HashMap<String, Set<String>>();
	private HttpServer server;

	public AdServer() throws IOException, JSONException {
		data = new JSONObject(new String(read("adserver.json"), StandardCharsets.UTF_8));
	}

	/**
	 * Starts a server on a free loopback port and points the JVM's HTTP proxy at it.
	 */
	public static AdServer start() throws IOException, JSONException {
		AdServer adServer = new AdServer();
		adServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.server.createContext("/", adServer);
		adServer.server.setExecutor(Executors.newCachedThreadPool());
		adServer.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(adServer.server.getAddress().getPort()));
		return adServer;
	}

	/**
	 * The proxy setting stays, so the app finds its server unreachable, as when it is down.
	 */
	public void stop() {
		server.stop(0);
	}

	public void setMode(String mode) throws JSONException {
		data.put("mode", mode);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				byte[] image = read("img/" + path.substring("/img/".length()));
				if (image == null) {
					send(exchange, 404, new byte[0], "text/plain");
				} else {
					send(exchange, 200, image, "image/png");
				}
			} else {
				Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String host = exchange.getRequestHeaders().getFirst("Host");
				JSONObject answer = answer(form, "http://" + host + "/img/");
				send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
			}
		} catch (JSONException e) {
			send(exchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private synchronized JSONObject answer(Map<String, String> form, String base) throws JSONException {
		String appid = form.get("appid");
		String body = form.get("data");
		String appkey = data.getJSONObject("apps").optString(String.valueOf(appid), null);
		if (appkey == null || body == null || !md5(appkey + appid + body).equals(form.get("sign"))) {
			return new JSONObject().put("code", 0).put("msg", "sign error");
		}
		JSONObject call = new JSONObject(body);
		calls.add(call);
		System.out.println("[ad server] " + call);
		String account = call.optString("account");
		String id = call.optString("id");
		JSONObject ok = new JSONObject().put("code", 1);
		switch (call.optString("method")) {
			case "2000":
			case "2001":
				return ok.put("base", base).put("data", data.getJSONArray("ads"));
			case "2002":
				return ok;
			case "2003": {
				JSONArray awards = new JSONArray();
				for (String task : set(started, account)) {
					if (!set(claimed, account).contains(task)) {
						awards.put(new JSONObject().put("id", task));
					}
				}
				return ok.put("config", new JSONObject().put("mode", data.getString("mode"))).put("awards", awards);
			}
			case "2004": {
				JSONArray list = new JSONArray();
				JSONArray tasks = data.getJSONArray("tasks");
				for (int i = 0; i < tasks.length(); i++) {
					JSONObject task = new JSONObject(tasks.getJSONObject(i).toString());
					String taskId = task.getString("id");
					if (!set(claimed, account).contains(taskId)) {
						list.put(task.put("state", set(started, account).contains(taskId) ? "1" : "0"));
					}
				}
				return ok.put("base", base).put("data", list);
			}
			case "2005":
				if (task(id) == null) {
					return new JSONObject().put("code", 0).put("msg", "no such task");
				}
				set(started, account).add(id);
				return ok;
			case "2006": {
				JSONObject result = new JSONObject();
				JSONArray ids = call.optJSONArray("ids");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					String task = ids.getString(i);
					if (isExpired(task)) {
						result.put(task, "A");
					} else if (set(started, account).contains(task) && !set(claimed, account).contains(task)) {
						result.put(task, "Y");
					} else {
						result.put(task, "N");
					}
				}
				return new JSONObject().put("code", "1").put("result", result);
			}
			case "2007":
				if (set(started, account).contains(id) && set(claimed, account).add(id)) {
					return ok;
				}
				return new JSONObject().put("code", 0).put("msg", "nothing to receive");
			default:
				return new JSONObject().put("code", 0).put("msg", "unknown method");
		}
	}

	private JSONObject task(String id) throws JSONException {
		JSONArray tasks = data.getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.getJSONObject(i).getString("id").equals(id)) {
				return tasks.getJSONObject(i);
			}
		}
		return null;
	}

	private boolean isExpired(String id) throws JSONException {
		JSONArray expired = data.getJSONArray("expired");
		for (int i = 0; i < expired.length(); i++) {
			if (expired.getString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static Set<String> set(Map<String, Set<String>> map, String account) {
		Set<String> set = map.get(account);
		if (set == null) {
			set = new HashSet<String>();
			map.put(account, set);
		}
		return set;
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = AdServer.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
