/*
 * Serves knowledge articles, consultation questions and the per-county vaccination-service data
 * from the Store. Actions that call does not match need a session user and go on to mine. The
 * county comes from county(r), so a request without city_code gets county 569's centre, sites,
 * notices and questions. Lists are paged ten rows at a time by page, and articles and notices gain
 * a share_url under st.host. sites also answers User/get_vacc_service_list_new for AccountApi. It
 * sorts by great-circle distance, with an Earth diameter of 12742 km, only when both lat and lng
 * parse; a NaN in either makes located false.
 */
package com.veldaria.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend (see BackendServer): Knowledge/*, Question/* (consultation) and the per-county vaccination
 * service calls VaccServiceCenter/*, VaccService/*, VaccServiceNotice/*.
 */
public final class ContentApi extends Api {

	@Override
	Object call(Req r) {
		Store st = r.st;
		switch (r.action) {
		case "Knowledge/category_list" -> {
			return ok(st.where("categories", "pid", r.p("pid").isEmpty() ? "0" : r.p("pid")));
		}
		case "Knowledge/knowledge_list" -> {
			String c = r.p("cate_id");
			if (c.equals("1")) {
				List<Row> l = new ArrayList<>();
				for (Row k : st.t("kinds"))
					l.add(VaccineApi.kind(st, k));
				return ok(l);
			}
			if (c.equals("2"))
				return ok(st.t("diseases"));
			List<String> cates = new ArrayList<>(List.of(c));
			for (Row sub : st.where("categories", "pid", c))
				cates.add(sub.s("id"));
			List<Row> l = Store.newest(st.where("articles"));
			l.removeIf(a -> !cates.contains(a.s("cate_id")));
			return ok(page(l, r, a -> share(st, a, "article")));
		}
		case "Knowledge/knowledge_detail" -> {
			return ok(share(st, found(st.one("articles", "id", r.p("id")), "文章不存在"), "article"));
		}
		case "Knowledge/yimiao_detail" -> {
			return ok(VaccineApi.kind(st, found(st.one("kinds", "id", r.p("id")), "疫苗不存在")));
		}
		case "Knowledge/disease_detail" -> {
			return ok(found(st.one("diseases", "id", r.p("id")), "疾病不存在"));
		}
		case "VaccServiceCenter/detail_new" -> {
			return ok(found(st.one("centres", "city_code", county(r)), "本地区暂无疾控中心信息"));
		}
		case "VaccService/lists_new" -> {
			return sites(r, r.p("word"));
		}
		case "VaccServiceNotice/lists", "VaccServiceNotice/get_recommend_lists" -> {
			Row c = st.one("centres", "city_code", county(r));
			List<Row> l = c == null ? new ArrayList<>() : Store.newest(st.where("notices", "vacc_service_center_id", c.s("id")));
			if (r.action.endsWith("recommend_lists")) {
				l.removeIf(n -> !n.is("is_recommend", "1"));
				return ok(l);
			}
			return ok(page(l, r, n -> n));
		}
		case "VaccServiceNotice/detail" -> {
			return ok(share(st, found(st.one("notices", "id", r.p("id")), "通知不存在"), "notice"));
		}
		case "Question/lists" -> {
			String k = r.p("keyword");
			List<Row> l = Store.newest(k.isEmpty() ? st.where("questions", "city_code", county(r)) : st.where("questions"));
			l.removeIf(q -> !q.s("title").contains(k) && !q.s("content").contains(k));
			return ok(page(l, r, ContentApi::question));
		}
		case "Question/detail" -> {
			Row q = found(st.one("questions", "id", r.p("question_id")), "问题不存在或已删除"), u = r.user();
			boolean mine = u != null && q.is("uid", u.s("id"));
			if (mine)
				for (Row m : st.where("messages", "uid", u.s("id"), "kind", "question", "question_id", q.s("id")))
					m.put("is_read", "1");
			return ok(question(q).with("is_mine", mine ? "1" : "0"));
		}
		case "Question/replylist" -> {
			return ok(st.where("question_replies", "question_id", r.p("question_id")));
		}
		default -> {
			return mine(r, r.needUser());
		}
		}
	}

	/** Question/* calls of the session user. */
	private Object mine(Req r, Row u) {
		Store st = r.st;
		switch (r.action) {
		case "Question/mylists" -> {
			return ok(page(Store.newest(st.where("questions", "uid", u.s("id"))), r, ContentApi::question));
		}
		case "Question/delquestion" -> {
			Row q = found(st.one("questions", "id", r.p("question_id"), "uid", u.s("id")), "问题不存在");
			st.t("questions").remove(q);
			st.t("question_replies").removeIf(x -> x.is("question_id", q.s("id")));
			st.t("messages").removeIf(x -> x.is("kind", "question") && x.is("question_id", q.s("id")));
			return done("删除成功");
		}
		case "Question/postquestion" -> {
			if (r.p("content").isEmpty())
				throw fail("请输入咨询内容");
			st.add("questions", new Row().with("uid", u.s("id"), "title", r.p("title"), "content", r.p("content"),
					"pics", r.p("pics"), "thumb", r.p("pics"), "city_code", county(r)));
			return done("提交成功");
		}
		case "Question/postreply" -> {
			Row q = found(st.one("questions", "id", r.p("question_id")), "问题不存在或已删除");
			if (r.p("content").isEmpty() && r.p("pics").isEmpty())
				throw fail("请输入内容");
			st.add("question_replies", new Row().with("question_id", q.s("id"), "type", "2", "content", r.p("content"), "pics",
					r.p("pics"), "thumb", r.p("pics")));
			return done("");
		}
		default -> {
			return none();
		}
		}
	}

	/**
	 * The institution's staff answer (reply type 1): the question is marked answered and the asker gets a message.
	 * Nothing in the app calls it; a question stays unanswered until the staff answer it.
	 */
	public static void answer(Store st, Row q, String text) {
		st.add("question_replies", new Row().with("question_id", q.s("id"), "type", "1", "content", text));
		q.put("is_reply", "1");
		Row c = st.one("centres", "city_code", q.s("city_code"));
		st.add("messages", new Row().with("uid", q.s("uid"), "kind", "question", "question_id", q.s("id"),
				"vacc_service_center_name", c == null ? "接种点" : c.s("name"), "question_content", q.s("content")));
	}

	/** A question row; create_time is sent in milliseconds. */
	private static Row question(Row q) {
		return q.copy().with("create_time", String.valueOf(q.l("create_time") * 1000));
	}

	/** An article or notice with its share link (and rich text: a notice seeded with plain text only gets it wrapped). */
	private static Row share(Store st, Row x, String kind) {
		Row y = x.copy().with("share_url", st.host + "/share/" + kind + "/" + x.s("id"));
		y.putIfAbsent("content_rich", "<p>" + x.s("content") + "</p>");
		return y;
	}

	private static Row found(Row x, String msg) {
		if (x == null)
			throw fail(msg);
		return x;
	}

	/** Vaccination sites of the county, filtered by a word (name/place), nearest first when lat/lng are given. */
	static Row sites(Req r, String word) {
		String w = word.equals("null") ? "" : word;
		double lat = num(r.p("lat")), lng = num(r.p("lng"));
		boolean located = !Double.isNaN(lat + lng);
		List<Row> l = r.st.where("sites", "city_code", county(r));
		l.removeIf(s -> !s.s("name").contains(w) && !s.s("place").contains(w));
		if (located)
			l.sort(Comparator.comparingDouble(s -> km(lat, lng, s)));
		List<Row> out = page(l, r, s -> {
			double km = located ? km(lat, lng, s) : 0;
			return s.copy().with("intro_rich", s.s("intro"), "distance",
					!located ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
		});
		return out.isEmpty() && r.page() == 1 ? env(0, "暂无接种点", out) : ok(out);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static double km(double lat, double lng, Row s) {
		double a = Math.toRadians(lat), b = Math.toRadians(num(s.s("lat"))), dl = Math.toRadians(num(s.s("lng")) - lng);
		double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dl / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
