// Stand-in for xUtils' HttpUtils (com.lidroid.xutils): sends requests with HttpURLConnection on a worker
// thread and calls back on the main looper. When the system property ola.backend is set, every request
// goes to that base URL, keeping the original path and query.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils-stand-in");
		t.setDaemon(true);
		return t;
	});

	/** No response is cached, so any expiry is fine. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		WORKERS.execute(() -> {
			try {
				byte[] body = read(open(method, url, params));
				@SuppressWarnings("unchecked")
				T result = (T) new String(body, StandardCharsets.UTF_8);
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (IOException | RuntimeException e) {
				fail(main, callBack, e);
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		WORKERS.execute(() -> {
			try {
				HttpURLConnection conn = open(HttpMethod.GET, url, null);
				final long total = conn.getContentLengthLong();
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long current = 0;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						current += n;
						final long now = current;
						// A progress call is posted for every chunk read, with no throttling by
						// the callback's rate as the library does.
						main.post(() -> callBack.onLoading(total, now, false));
					}
				}
				main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (IOException | RuntimeException e) {
				fail(main, callBack, e);
			}
		});
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, Exception e) {
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		main.post(() -> callBack.onFailure(new HttpException(msg, e), msg));
	}

	/** Opens the connection, writes the body, and checks the status. */
	private static HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (method == HttpMethod.GET && params != null) {
			for (Object[] p : params.getParams()) {
				query.append(query.length() == 0 && !url.contains("?") ? '?' : '&');
				query.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) target(url + query).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method.name());
		if (method == HttpMethod.POST) {
			conn.setDoOutput(true);
			if (params != null && params.hasFile()) {
				writeMultipart(conn, params);
			} else {
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (Object[] p : params.getParams()) {
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], "UTF-8"))
								.append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
					}
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		int status = conn.getResponseCode();
		if (status >= 300) {
			throw new IOException(status + " " + conn.getResponseMessage());
		}
		return conn;
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (Object[] p : params.getParams()) {
				StringBuilder head = new StringBuilder("--").append(boundary)
						.append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
				if (p[1] instanceof File) {
					head.append("; filename=\"").append(((File) p[1]).getName())
							.append("\"\r\nContent-Type: application/octet-stream");
				}
				head.append("\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				if (p[1] instanceof File) {
					try (InputStream in = new FileInputStream((File) p[1])) {
						out.write(read(in));
					}
				} else {
					out.write(((String) p[1]).getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		try (InputStream in = conn.getInputStream()) {
			return read(in);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** The URL actually fetched: ola.backend (when set) + the original path and query, made URL-safe. */
	static URL target(String url) throws IOException {
		StringBuilder safe = new StringBuilder();
		for (byte b : url.trim().getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				safe.append('%').append(String.format("%02X", c));
			} else {
				safe.append((char) c);
			}
		}
		URL original = new URL(safe.toString());
		String backend = System.getProperty("ola.backend");
		if (backend == null || backend.isEmpty()) {
			return original;
		}
		String file = original.getFile();
		return new URL(backend.replaceAll("/+$", "") + (file.startsWith("/") ? file : "/" + file));
	}
}
