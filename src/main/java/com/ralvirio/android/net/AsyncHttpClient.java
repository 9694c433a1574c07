/*
 * Runs one request per call on a new daemon thread and posts the outcome back through a
 * main-looper Handler. send calls onStart on the main thread, request does the blocking HTTP
 * exchange and parses the body, and the worker hands back either the parsed JSON or the Throwable
 * it caught, which picks onSuccess or onFailure; onFinish follows in a finally. encode
 * percent-encodes only the characters a URL may not hold, before java.net.URL sees the address.
 */
package com.ralvirio.android.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 异步HTTP请求：在后台线程用HttpURLConnection发送，结果回调到主线程。
 */
public class AsyncHttpClient {

	// URL中可以原样保留的字符，其余字符（空格、中文等）按UTF-8编码为%XX
	private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=%";

	public void get(String url, JsonHttpResponseHandler handler) {
		send("GET", url, handler);
	}

	// 参数都在url的查询串里，POST发往同一个url
	public void post(String url, JsonHttpResponseHandler handler) {
		send("POST", url, handler);
	}

	private void send(final String method, final String url, final JsonHttpResponseHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		// onStart runs inline when already on the main thread; otherwise it is posted before the
		// worker starts, so it still runs ahead of the result.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			handler.onStart();
		} else {
			main.post(new Runnable() {
				public void run() {
					handler.onStart();
				}
			});
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				Object result;
				// Catching Throwable, not just Exception, means every request ends in a
				// main-thread callback.
				try {
					result = request(method, url);
				} catch (Throwable e) {
					result = e;
				}
				final Object r = result;
				main.post(new Runnable() {
					public void run() {
						try {
							if (r instanceof JSONObject) {
								handler.onSuccess((JSONObject) r);
							} else if (r instanceof JSONArray) {
								handler.onSuccess((JSONArray) r);
							} else {
								handler.onFailure((Throwable) r);
							}
						} finally {
							// In finally, so onFinish runs even if an onSuccess or onFailure
							// override throws.
							handler.onFinish();
						}
					}
				});
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static Object request(String method, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// POST sends an empty body; closing the output stream commits it.
				conn.getOutputStream().close();
			}
			int code = conn.getResponseCode();
			// Any status of 300 or more, including a redirect that isn't followed, becomes an
			// IOException and so reaches onFailure.
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// A body such as "ok" or 42 parses to a String or a number and is rejected below.
			Object json = new JSONTokener(out.toString("UTF-8").trim()).nextValue();
			if (json instanceof JSONObject || json instanceof JSONArray) {
				return json;
			}
			throw new IOException("not JSON: " + json);
		} finally {
			conn.disconnect();
		}
	}

	// 把URL中不合法的字符编码为%XX，合法字符（包括?&=/:%）原样保留
	static String encode(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// The c < 128 check matters: Character.isLetterOrDigit is also true for Chinese
			// letters, which must still be encoded.
			if (c < 128 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0)) {
				sb.append(c);
				continue;
			}
			// A surrogate pair is encoded as one code point, giving four %XX groups, and i then
			// skips its low half.
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes("UTF-8")) {
				// Example: "a b中" becomes "a%20b%E4%B8%AD"; a literal % is kept, so an already
				// encoded URL is not encoded twice.
				sb.append(String.format("%%%02X", b & 0xff));
			}
			i = end - 1;
		}
		return sb.toString();
	}
}
