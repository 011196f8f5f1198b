package com.veldaria.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Stand-in backend (see BackendServer): base of the controllers, with the reply envelope and paging helpers. */
abstract class Api {

	abstract Object call(Req r);

	/** Thrown to answer {"flag":0,"msg":…,"data":""}. */
	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	static Row env(int flag, String msg, Object data) {
		Row o = new Row().with("flag", flag, "msg", msg);
		if (data != null)
			o.put("data", data);
		return o;
	}

	static Row ok(Object data) {
		return env(1, "", data);
	}

	static Row done(String msg) {
		return env(1, msg, null);
	}

	static Fail fail(String msg) {
		return new Fail(msg);
	}

	static Row none() {
		return env(0, "接口不存在", "");
	}

	/** Page p (1-based, from the request) of 10 rows, mapped. */
	static List<Row> page(List<Row> l, Req r, Function<Row, Row> f) {
		int from = Math.min(l.size(), (r.page() - 1) * 10);
		List<Row> out = new ArrayList<>();
		for (Row x : l.subList(from, Math.min(l.size(), from + 10)))
			out.add(f.apply(x));
		return out;
	}

	static String name(Row u) {
		return u == null ? "匿名" : u.s("nickname").isEmpty() ? u.s("mobile") : u.s("nickname");
	}

	/** The request's county (city_code); none given means the default county 569 (石狮市). */
	static String county(Req r) {
		String c = r.p("city_code");
		return c.isEmpty() || c.equals("null") || c.equals("0") ? "569" : c;
	}
}
