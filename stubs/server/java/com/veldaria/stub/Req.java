package com.veldaria.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in backend (see BackendServer): one request, its parameters (query, urlencoded or multipart body) and session. */
final class Req {
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
	final Store st;
	final Map<String, String> p = new HashMap<>();
	/** The names of the URL's own parameters (p holds them too). */
	final Set<String> inUrl = new HashSet<>();
	final String sid;
	final boolean fresh;
	String action;

	Req(Store st, HttpExchange ex, String query) throws IOException {
		this.st = st;
		form(query);
		inUrl.addAll(p.keySet());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find())
			multipart(new String(body, ISO_8859_1), b.group(1));
		else
			form(new String(body, UTF_8));
		Matcher c = Pattern.compile("PHPSESSID=([^;\\s]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		String id = c.find() ? c.group(1) : "";
		fresh = id.isEmpty();
		sid = fresh ? Store.token() : id;
		st.sessions.putIfAbsent(sid, "");
	}

	private void form(String s) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty())
				p.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Fields become parameters; files are stored and their path under the pic host becomes the parameter. */
	private void multipart(String body, String boundary) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find())
				continue;
			String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher f = FILE.matcher(part.substring(0, h));
			if (!f.find())
				p.put(n.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
			else if (!v.isEmpty())
				p.put(n.group(1), st.save(v.getBytes(ISO_8859_1), f.group(1)));
		}
	}

	String p(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	boolean has(String k) {
		return p.containsKey(k);
	}

	int page() {
		try {
			return Math.max(1, Integer.parseInt(p("p")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The user bound to the session, or null. */
	Row user() {
		return st.one("users", "id", st.sessions.getOrDefault(sid, ""));
	}

	Row needUser() {
		Row u = user();
		if (u == null)
			throw Api.fail("请先登录");
		return u;
	}
}
