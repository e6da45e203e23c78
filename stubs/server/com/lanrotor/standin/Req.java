package com.lanrotor.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** One request to the backend stand-in: its fields (form or JSON), uploaded files and headers. */
public class Req {
	public String name;
	/** Form fields, or the JSON body's top-level values as text. */
	public final Map<String, String> p = new HashMap<String, String>();
	/** The JSON body, when the body is JSON text. */
	public JSONObject json;
	/** Multipart file parts by field name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public String token;

	static Req parse(HttpExchange ex, byte[] body) throws Exception {
		Req r = new Req();
		r.token = ex.getRequestHeaders().getFirst("x-access-token");
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			r.form(query);
		}
		if (type.startsWith("multipart/")) {
			r.multipart(body, type.substring(type.indexOf("boundary=") + 9));
			return r;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			r.json = new JSONObject(text);
			for (Iterator<String> it = r.json.keys(); it.hasNext();) {
				String k = it.next();
				r.p.put(k, r.json.optString(k));
			}
		} else {
			r.form(text);
		}
		return r;
	}

	private void form(String text) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(StandInServer.urlDecode(pair.substring(0, eq)), StandInServer.urlDecode(pair.substring(eq + 1)));
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = between(headers, "name=\"", "\"");
			if (name == null) {
				continue;
			}
			if (headers.contains("filename=")) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0) {
			return null;
		}
		int j = s.indexOf(b, i + a.length());
		return j < 0 ? null : s.substring(i + a.length(), j);
	}

	/** A field's value, "" when absent. */
	public String get(String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	/** An id field: plain digits as sent, or DESedeCoder's text ('=' sent as '$$$') decoded. */
	public String id(String key) throws Exception {
		return Coder.plain(get(key));
	}

	/** The user of a /ycmcxapi request, from its x-access-token header ({"id":uid,"type":2} encoded). */
	public String tokenUid() throws Exception {
		if (token == null || token.length() == 0) {
			return "";
		}
		return new JSONObject(Coder.decode(token)).optString("id");
	}
}
