/*
 * Sends form-encoded POSTs and turns each JSON answer into a code and a message. doPostAsync
 * builds the URL and body on the calling thread, calls onStart there, and runs the network call on
 * a new thread. Then either onSuccess or onError runs on the main looper, each after onFinish.
 */
package com.dornebex.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Posts form fields to the SDK server on a background thread and hands the JSON answer
 * {"code": int, "msg": string} to the response on the main thread.
 */
public class AsyncHttp {
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	public static final int TIMEOUT = 15000;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param type 1: account and payment server, 2: play-time server
	 * @param route path under the server's base address, e.g. "user/login"
	 */
	public static void doPostAsync(int type, final String route, Map<String, String> fields, final ShHttpResponse response) {
		// The route is appended as it is, so the base URL must end with its own "/" before, e.g.,
		// "user/login".
		final String url = (type == 2 ? SDKSettings.healthUrl : SDKSettings.serverUrl) + route;
		StringJoiner form = new StringJoiner("&");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// Null values are sent as empty strings rather than dropped, e.g. a null token gives
			// "token=".
			String value = field.getValue() == null ? "" : field.getValue();
			form.add(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		final byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
		response.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject answer = new JSONObject(post(url, body));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							response.onFinish();
							// A reply with no code field reads as -1, and one with no msg as an
							// empty string.
							response.onSuccess(answer.optInt("code", -1), answer.optString("msg"));
						}
					});
				} catch (final Exception e) {
					SHLog.i("request " + route + " failed: " + e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							response.onFinish();
							// String.valueOf turns a null exception message into the text "null".
							response.onError(-1, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}, "AsyncHttp " + route).start();
	}

	private static String post(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			// Any status but 200 is thrown before the body is read, so even a JSON error body
			// becomes onError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(buffer);
			}
			return buffer.toString(StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
