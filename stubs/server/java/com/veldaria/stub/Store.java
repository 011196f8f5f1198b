package com.veldaria.stub;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in backend (see BackendServer): the in-memory state. Tables of rows (users, babies, doses, posts, messages…),
 * sessions (PHPSESSID → uid, "" = anonymous), pending SMS codes (mobile → {type, code, expiry ms}) and uploaded files
 * (path under the pic host → bytes). Filled from seed.json at start.
 */
public final class Store {
	public final Map<String, List<Row>> tables = new LinkedHashMap<>();
	public final Map<String, String> sessions = new HashMap<>();
	public final Map<String, String[]> sms = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final Row config;
	private final Row defaults;
	String host;

	@SuppressWarnings("unchecked")
	Store(String seed) {
		Row all = (Row) Json.read(seed);
		config = (Row) all.remove("config");
		defaults = (Row) all.remove("defaults");
		all.forEach((table, rows) -> ((List<Row>) rows).forEach(r -> add(table, r)));
		for (Row u : t("users"))
			welcome(u);
	}

	public List<Row> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** First row of the table whose fields equal the given key/value pairs, or null. */
	public Row one(String table, String... kv) {
		for (Row r : t(table))
			if (match(r, kv))
				return r;
		return null;
	}

	public List<Row> where(String table, String... kv) {
		List<Row> l = new ArrayList<>();
		for (Row r : t(table))
			if (match(r, kv))
				l.add(r);
		return l;
	}

	private static boolean match(Row r, String[] kv) {
		for (int j = 0; j < kv.length; j += 2)
			if (!kv[j + 1].equals(r.s(kv[j])))
				return false;
		return true;
	}

	/** Adds a row over the table's seed defaults, with a new id and time stamps ("ago" = days back) when absent. */
	Row add(String table, Row r) {
		Row x = new Row((Row) defaults.getOrDefault(table, new Row()));
		x.putAll(r);
		if (x.s("id").isEmpty())
			x.put("id", String.valueOf(t(table).stream().mapToInt(o -> o.i("id")).max().orElse(0) + 1));
		if (x.s("born_date").startsWith("-"))
			x.put("born_date", today().plusDays(x.i("born_date")).toString());
		if (x.s("create_time").isEmpty())
			stamp(x, System.currentTimeMillis() / 1000 - x.l("ago") * 86400);
		x.remove("ago");
		t(table).add(x);
		return x;
	}

	static void stamp(Row r, long secs) {
		var t = Instant.ofEpochSecond(secs).atZone(ZoneId.systemDefault());
		r.with("create_time", String.valueOf(secs), "update_time", String.valueOf(secs), "create_date",
				t.toLocalDate().toString(), "create_time_string", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
	}

	/** Gives a user the broadcast (official and institution) messages. */
	void welcome(Row u) {
		for (Row m : t("broadcast")) {
			Row x = m.copy();
			x.remove("id");
			add("messages", x.with("uid", u.s("id"), "is_read", "0"));
		}
	}

	/** Newest first (create_time, then id). */
	static List<Row> newest(List<Row> l) {
		l.sort(Comparator.comparingLong((Row r) -> r.l("create_time")).thenComparingInt(r -> r.i("id")).reversed());
		return l;
	}

	String save(byte[] data, String name) {
		String path = "/Uploads/" + today().toString().replace("-", "") + "/" + (files.size() + 1)
				+ (name.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		files.put(path, data);
		return path;
	}

	/** The SMS code last issued to this mobile by Public/sendsms, or null. */
	public String smsCode(String mobile) {
		String[] c = sms.get(mobile);
		return c == null ? null : c[1];
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	/** Reads y-M-d (any padding, optional time suffix); null when it is not a date. */
	static LocalDate date(String s) {
		try {
			String[] p = s.trim().split("[- ]");
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String week(LocalDate d) {
		return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}
}
