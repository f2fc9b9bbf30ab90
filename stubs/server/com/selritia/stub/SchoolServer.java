// Stand-in for the school's server: one small HTTP server over an in-memory store seeded from
// stubs/server/seed.jsonl. It answers the app's commands (form field "request" = JSON with "CMD";
// files as multipart parts "Data") and the fixed hosts the app names, which Config.host() points here.
package com.selritia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SchoolServer {

	/** A command's answer to one request. */
	public interface Command {
		Object run(Req req) throws Exception;
	}

	/** One request: its JSON, files, path, query and the session's user (null before login). */
	public static class Req {
		public JSONObject json = new JSONObject();
		public Map<String, String> form = new HashMap<String, String>();
		public List<File> files = new ArrayList<File>();
		public String path, method;
		public JSONObject user;
		public String session;
		public Map<String, String> query = new HashMap<String, String>();
		public byte[] body;

		public long num(String key) {
			Object v = json.get(key);
			return v == null || "".equals(v) ? 0 : Long.parseLong(String.valueOf(v).trim());
		}

		public String str(String key) {
			return json.getString(key) == null ? "" : json.getString(key);
		}

		public int pageSize() {
			return json.containsKey("PageSize") ? (int) num("PageSize") : 10;
		}

		public int pageIndex() {
			return json.containsKey("PageIndex") ? Math.max(1, (int) num("PageIndex")) : 1;
		}
	}

	private static SchoolServer running;

	public final Store store;
	public final String base;
	public final File fileDir;
	private final HttpServer http;
	final Map<String, Command> commands = new HashMap<String, Command>();
	/** Handlers by path suffix (lower case), for paths other than the school API's .ashx files. */
	final Map<String, Command> paths = new HashMap<String, Command>();
	final Map<String, Long> sessions = new HashMap<String, Long>();

	/** The one server of this JVM, started the first time it is asked for, on the port of the setting
	 * "yeb.server" (which Config.host reads) or on a free one. */
	public static synchronized SchoolServer get() throws Exception {
		if (running == null) {
			String server = System.getProperty("yeb.server");
			running = new SchoolServer(server == null ? 0 : Integer.parseInt(server.replaceAll(".*:", "")));
			System.setProperty("yeb.server", running.base);
		}
		return running;
	}

	public SchoolServer(int port) throws Exception {
		store = new Store(new File("stubs/server/seed.jsonl"));
		fileDir = Files.createTempDirectory("school-files").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		register();
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
	}

	/** Each command answers from the store; registering also fills in the seed's dates. */
	private void register() throws Exception {
		StartCommands.register(this);
		StartCommands.registerAreas(this);
	}

	/** Back to the seed, as a freshly started server is (sessions and kept files stay). */
	public void reset() throws Exception {
		synchronized (store) {
			store.load();
			register();
		}
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String cmd, Command c) {
		commands.put(cmd, c);
	}

	public void onPath(String pathSuffix, Command c) {
		paths.put(pathSuffix.toLowerCase(), c);
	}

	/** Where the app reaches a fixed host through this server (the same rule as Config.host). */
	public String url(String original) {
		return base + "/" + original.replaceFirst("^[a-z]+://", "");
	}

	/** Keeps an uploaded or made file and gives the URL that serves it. */
	public String keep(File f, String name) throws IOException {
		String id = UUID.randomUUID().toString().substring(0, 8) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
		Files.copy(f.toPath(), new File(fileDir, id).toPath());
		return base + "/files/" + id;
	}

	public String login(long userId) {
		String s = UUID.randomUUID().toString().replace("-", "");
		synchronized (sessions) {
			sessions.put(s, userId);
		}
		return s;
	}

	public void logout(String session) {
		synchronized (sessions) {
			sessions.remove(session);
		}
	}

	public static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("ResultState", 1);
		o.put("Success", true);
		return o;
	}

	public static JSONObject fail(int state, String name) {
		JSONObject o = new JSONObject();
		o.put("ResultState", state);
		o.put("Success", false);
		o.put("Name", name);
		return o;
	}

	/** A page of rows: List and Count, as the app's lists read them. */
	public static JSONObject page(List<JSONObject> rows, Req req) {
		JSONObject o = ok();
		int size = req.pageSize(), from = (req.pageIndex() - 1) * size;
		o.put("List", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		o.put("Count", rows.size());
		return o;
	}

	private void handle(HttpExchange ex) throws IOException {
		Req req = new Req();
		try {
			req.method = ex.getRequestMethod();
			req.path = ex.getRequestURI().getPath();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				parseForm(q, req.query);
			}
			req.body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replaceAll(";.*", "").replace("\"", ""));
			} else if (type != null && type.contains("x-www-form-urlencoded")) {
				parseForm(new String(req.body, StandardCharsets.UTF_8), req.form);
			}
			if (req.form.get("request") != null && req.form.get("request").startsWith("{")) {
				req.json = JSON.parseObject(req.form.get("request"));
			}
			if (req.form.get("CMD") != null && !req.json.containsKey("CMD")) {
				req.json.put("CMD", req.form.get("CMD"));
			}
			req.session = cookie(ex.getRequestHeaders().getFirst("Cookie"));
			if (req.session == null) {
				req.session = req.form.get("sessionId");
			}
			Long uid;
			synchronized (sessions) {
				uid = req.session == null ? null : sessions.get(req.session);
			}
			req.user = uid == null ? null : store.find("user", "UserId", uid);
			String lower = req.path.toLowerCase();
			if (lower.startsWith("/files/")) {
				File f = new File(fileDir, req.path.substring(7));
				send(ex, 200, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "application/octet-stream");
				return;
			}
			String best = null;
			for (String p : paths.keySet()) {
				if (lower.endsWith(p) && (best == null || p.length() > best.length())) {
					best = p;
				}
			}
			Object reply;
			if (best != null) {
				synchronized (store) {
					reply = paths.get(best).run(req);
				}
			} else {
				String cmd = req.json.getString("CMD");
				Command command = cmd == null ? null : commands.get(cmd);
				if (command == null) {
					reply = fail(202, "unknown command " + cmd);
				} else if (req.user == null && !StartCommands.OPEN.contains(cmd)) {
					reply = fail(101, "logged out");
				} else {
					synchronized (store) {
						reply = command.run(req);
					}
				}
			}
			if (reply instanceof byte[]) {
				send(ex, 200, (byte[]) reply, "text/html; charset=utf-8");
			} else {
				if (reply instanceof JSONObject && ((JSONObject) reply).containsKey("SessionId")) {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + ((JSONObject) reply).get("SessionId") + "; Path=/");
				}
				send(ex, 200, JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, JSON.toJSONString(fail(999, String.valueOf(e))).getBytes(StandardCharsets.UTF_8), "application/json");
		}
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	private void parseMultipart(Req req, String boundary) throws IOException {
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				File f = new File(fileDir, "up_" + UUID.randomUUID() + "_" + file.group(1).replaceAll("[^A-Za-z0-9._-]", ""));
				Files.write(f.toPath(), bytes);
				req.files.add(f);
			} else {
				req.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		SchoolServer s = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("school stand-in at " + s.base);
	}
}
