/*
 * Stand-in for the app's backend (test code only): one request as the handlers see it. Parameters
 * come from the query and, for a form body, from the body (both UTF-8 url-encoded, "+" is a space;
 * decoded leniently: only valid %XX escapes). The raw body stays available for the binary message
 * server.
 */
package com.zenberio.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {

	final String method;
	/** Path without the leading "/" ("userlogin.php", "SendMsg"). */
	final String path;
	final String rawQuery;
	final Map<String, String> params = new LinkedHashMap<>();
	final byte[] body;
	private final HttpExchange ex;
	private final Store store;

	Req(HttpExchange ex, byte[] body, Store store) {
		this.ex = ex;
		this.body = body;
		this.store = store;
		method = ex.getRequestMethod();
		String p = ex.getRequestURI().getRawPath();
		path = p.startsWith("/") ? p.substring(1) : p;
		rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			parse(rawQuery.getBytes(StandardCharsets.UTF_8));
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parse(body);
		}
	}

	private void parse(byte[] text) {
		int start = 0;
		for (int i = 0; i <= text.length; i++) {
			if (i == text.length || text[i] == '&') {
				if (i > start) {
					int eq = start;
					while (eq < i && text[eq] != '=') {
						eq++;
					}
					String name = decode(text, start, eq);
					String value = eq < i ? decode(text, eq + 1, i) : "";
					params.put(name, value);
				}
				start = i + 1;
			}
		}
	}

	private static String decode(byte[] s, int from, int to) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			byte b = s[i];
			if (b == '%' && i + 2 < to && Character.digit(s[i + 1], 16) >= 0
					&& Character.digit(s[i + 2], 16) >= 0) {
				out.write(Character.digit(s[i + 1], 16) * 16 + Character.digit(s[i + 2], 16));
				i += 2;
			} else if (b == '+') {
				out.write(' ');
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The parameter, or null when it was not sent. */
	String param(String name) {
		return params.get(name);
	}

	/** The parameter; a missing or empty one fails with 400. */
	String need(String name) throws Fail {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			throw new Fail(400, "badparam", "缺少参数 " + name);
		}
		return v;
	}

	String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The "sessionkey" header as sent, or null. */
	String sessionKey() {
		return header("sessionkey");
	}

	/** The user of a valid "sessionkey" header, or null. */
	User sessionUser() {
		return store.sessionUser(sessionKey());
	}

	/** The user of a valid "sessionkey" header; otherwise fails with 401. */
	User user() throws Fail {
		User u = sessionUser();
		if (u == null) {
			throw new Fail(401, "nosession", "登录已失效,请重新登录");
		}
		return u;
	}

	/** A number the app sent as text (decimals cut off); 0 when it is missing or no number. */
	static int toInt(String s) {
		return (int) toDouble(s);
	}

	static long toLong(String s) {
		return (long) toDouble(s);
	}

	static double toDouble(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
