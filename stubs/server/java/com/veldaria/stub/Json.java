package com.veldaria.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Stand-in backend (see BackendServer): minimal JSON writer, and a reader for seed.json (scalars read as strings). */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		w(b, o);
		return b.toString();
	}

	private static void w(StringBuilder b, Object o) {
		if (o instanceof Map<?, ?> m) {
			b.append('{');
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				str(b, String.valueOf(e.getKey()));
				b.append(':');
				w(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection<?> c) {
			b.append('[');
			for (Object x : c) {
				if (b.charAt(b.length() - 1) != '[')
					b.append(',');
				w(b, x);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			// A null value is written as an empty string, where JSON would write null.
			str(b, o == null ? "" : o.toString());
		}
	}

	private static void str(StringBuilder b, String v) {
		b.append('"');
		for (char c : v.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}

	static Object read(String s) {
		return new Json(s).value();
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Row m = new Row();
			i++;
			ws();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				ws();
				String k = string();
				ws();
				i++;
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			return l;
		}
		if (c == '"')
			return string();
		int st = i;
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String t = s.substring(st, i);
		// JSON null reads as an empty string, and numbers and true/false stay as their text
		// instead of becoming null, numbers or booleans.
		return t.equals("null") ? "" : t;
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		i++;
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if ("nrtbf".indexOf(c) >= 0) {
					c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}
}
