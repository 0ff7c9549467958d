package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server, which can't be had: a small working replacement on
 * loopback (com.sun.net.httpserver), in-memory state in {@link Db}, routes by path only. Every host
 * the app names is this one server (the xUtils stand-in sends requests to the {@code ola.backend}
 * setting). Replies that the app passes through StringUtils.resultAes are encoded with the
 * protocol's AES (AES/CBC/PKCS5Padding, key KEY, IV = key, Base64), as utils.AES decodes them.
 * Uploaded files are kept and served back under the path they were stored at; the server's own
 * files (static/, the app icon that shares link to) are served from stubs/backend/static.
 */
public final class Backend {

	static final String KEY = "OlaSportsAesKey1";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	public final Db db = new Db();
	private final Map<String, Handler> routes = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private HttpServer server;

	/** Starts on 127.0.0.1 at the given port (0 = any free one), with every area's routes. */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		UserApi.register(b);
		TopicApi.register(b);
		CourtApi.register(b);
		MessageApi.register(b);
		TeamApi.register(b);
		TeamPageApi.register(b);
		GameApi.register(b);
		ChallengeApi.register(b);
		LeagueApi.register(b);
		NearbyApi.register(b);
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.server.createContext("/", b::serve);
		b.server.start();
		return b;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers a handler for a path; a path ending in "/" also takes what follows (Req.rest). */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Clears all state and loads the seed data again. */
	public synchronized void reset() {
		db.reset();
		files.clear();
	}

	/** Keeps an uploaded file so that GET path serves it; path has no leading "/". */
	public void putFile(String path, byte[] data) {
		files.put(path.startsWith("/") ? path.substring(1) : path, data);
	}

	public byte[] file(String path) {
		return files.get(path.startsWith("/") ? path.substring(1) : path);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(ex);
			String path = req.path.substring(1);
			byte[] file = files.get(path);
			if (file != null) {
				send(ex, 200, "application/octet-stream", file);
				return;
			}
			java.nio.file.Path fixed = java.nio.file.Paths.get("stubs/backend", path);
			if (path.startsWith("static/") && java.nio.file.Files.isRegularFile(fixed)) {
				send(ex, 200, "image/png", java.nio.file.Files.readAllBytes(fixed));
				return;
			}
			Handler h = routes.get(path);
			String best = h != null ? path : null;
			if (h == null) {
				for (String p : routes.keySet()) {
					if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
						best = p;
					}
				}
				h = best == null ? null : routes.get(best);
			}
			if (h == null) {
				send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			req.rest = path.substring(best.length());
			synchronized (this) {
				reply = h.handle(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.fail("服务器错误");
		}
		send(ex, 200, reply.type, reply.body().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static String encrypt(String plain) {
		try {
			byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One request: query, url-encoded form and multipart fields in params, uploaded files in files. */
	public static final class Req {
		public final String method;
		public final String path;
		public String rest = "";
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			parseQuery(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The parameter's value, or "" when it was not sent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		private void parseQuery(String q) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String pair : q.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary.replace("\"", ""))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
				String name = between(head, "name=\"");
				if (name == null) {
					continue;
				}
				byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=\"")) {
					files.put(name, bytes);
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String between(String s, String start) {
			int i = s.indexOf(start);
			return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** A reply: the {"status","msg","data"} envelope, AES-encoded unless plain. */
	public static final class Reply {
		final String type;
		private final String text;

		private Reply(String type, String text) {
			this.type = type;
			this.text = text;
		}

		public static Reply ok(Object data) {
			return ok(data, "成功");
		}

		public static Reply ok(Object data, String msg) {
			return envelope("1", msg, data);
		}

		public static Reply fail(String msg) {
			return envelope("0", msg, null);
		}

		private static Reply envelope(String status, String msg, Object data) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("status", status);
			m.put("msg", msg);
			m.put("data", data == null ? "" : data);
			return new Reply("text/plain", encrypt(GSON.toJson(m)));
		}

		/** Plain JSON, for the callers that parse the reply without resultAes. */
		public static Reply plain(Object json) {
			return new Reply("application/json", json instanceof String ? (String) json : GSON.toJson(json));
		}

		public static Reply html(String html) {
			return new Reply("text/html", html);
		}

		String body() {
			return text;
		}
	}

	/**
	 * Records a notice for user uid in table "message": type is the app's message type code (see
	 * MyNewsActivity and NewsListAdapter), extra holds key/value pairs of what it is about (tid, gid,
	 * send_uid, ...). Read by the message endpoints.
	 */
	public Map<String, Object> notice(String uid, String type, String title, String info, Object... extra) {
		Map<String, Object> m = row("uid", uid, "type", type, "m_tit", title, "m_info", info, "m_avatar_url", "",
				"addtime", String.valueOf(System.currentTimeMillis() / 1000),
				"time_txt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()),
				"is_handle", "0", "is_read", "0");
		m.putAll(row(extra));
		return db.insert("message", m);
	}

	/** Builds a row from key/value pairs; values are kept as strings. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? null : kv[i + 1] instanceof String || kv[i + 1] instanceof List
					|| kv[i + 1] instanceof Map ? kv[i + 1] : String.valueOf(kv[i + 1]));
		}
		return m;
	}

	public static <T> List<T> list() {
		return new ArrayList<>();
	}
}
