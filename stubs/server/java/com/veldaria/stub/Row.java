package com.veldaria.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in backend (see BackendServer): one stored record or reply object; stored values are strings. */
public class Row extends LinkedHashMap<String, Object> {

	public Row() {
	}

	Row(Map<String, ?> m) {
		putAll(m);
	}

	public String s(String k) {
		Object v = get(k);
		return v == null ? "" : v.toString();
	}

	int i(String k) {
		try {
			return Integer.parseInt(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	long l(String k) {
		try {
			return Long.parseLong(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	boolean is(String k, String v) {
		return v.equals(s(k));
	}

	Row with(Object... kv) {
		for (int j = 0; j < kv.length; j += 2)
			put((String) kv[j], kv[j + 1]);
		return this;
	}

	Row copy() {
		return new Row(this);
	}
}
