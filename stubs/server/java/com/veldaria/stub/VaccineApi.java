package com.veldaria.stub;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in backend (see BackendServer): Yimiao/* (vaccination schedule and each baby's doses) and Exam/* (check-ups).
 * A baby's dates are computed from its born_date; only the dose/exam states are stored.
 */
final class VaccineApi extends Api {

	@Override
	Object call(Req r) {
		Store st = r.st;
		switch (r.action) {
		case "Yimiao/get_common_yimiao" -> {
			List<Row> l = new ArrayList<>();
			for (Row d : st.t("doses"))
				l.add(common(st, d));
			return ok(groups(l, r.p("type")));
		}
		case "Yimiao/get_yimiao_detail" -> {
			Row d = st.one("doses", "id", r.p("id"));
			if (d == null)
				throw fail("疫苗不存在");
			return ok(common(st, d));
		}
		case "Exam/get_common_exam_list" -> {
			return ok(st.t("exams"));
		}
		case "Exam/get_common_exam_detail" -> {
			Row e = st.one("exams", "id", r.p("exam_id"));
			if (e == null)
				throw fail("体检不存在");
			return ok(e);
		}
		case "Exam/get_baby_exam_list", "Exam/change_baby_exam_status" -> {
			Row b = AccountApi.current(st, r.needUser());
			if (b == null)
				throw fail("请先添加宝宝");
			if (r.action.endsWith("status")) {
				Row e = st.one("exams", "id", r.p("exam_id"));
				if (e == null)
					throw fail("体检不存在");
				Row s = st.one("exam_state", "baby_id", b.s("id"), "exam_id", e.s("id"));
				if (s == null)
					s = st.add("exam_state", new Row().with("baby_id", b.s("id"), "exam_id", e.s("id")));
				s.put("done", r.p("exam_status").equals("1") ? "1" : "0");
				return done("");
			}
			List<Row> l = exams(st, b);
			String countDown = "0";
			for (Row e : l)
				if (e.is("exam_status", "3"))
					countDown = String.valueOf(days(Store.date(e.s("exam_date"))));
			return ok(new Row().with("baby_info", new Row().with("baby_id", b.s("id"), "avatar", b.s("avatar"), "avatar_thumb",
					b.s("avatar_thumb"), "name", b.s("name"), "baby_current_months", age(b), "next_exam_count_down", countDown),
					"baby_exam_list", l));
		}
		default -> {
			Row b = st.one("babies", "id", r.p("baby_id"));
			if (b == null)
				throw fail("宝宝不存在");
			return baby(r, b, doses(st, b));
		}
		}
	}

	/** Yimiao/* calls about one baby (by baby_id, no session needed). */
	private Object baby(Req r, Row b, List<Row> ds) {
		Store st = r.st;
		LocalDate next = next(ds), today = Store.today();
		switch (r.action) {
		case "Yimiao/yimiao_filter" -> {
			ds.removeIf(d -> !d.is("is_done", "0") || next == null || Store.date(d.s("earliest_yimiao_time")).isAfter(next));
			return ok(ds);
		}
		case "Yimiao/yimiao_filter_baby" -> {
			ds.removeIf(d -> Store.date(d.s("earliest_yimiao_time")).isAfter(today));
			return ok(ds);
		}
		case "Yimiao/index_yimiao_reminder" -> {
			LocalDate d = remindDate(b, ds);
			ds.removeIf(x -> !x.is("is_done", "0") || !Store.date(x.s("earliest_yimiao_time")).isBefore(today));
			return ok(new Row().with("next_planned_yimiao_date", d == null ? "" : d.toString(), "next_planned_yimiao_weekday",
					d == null ? "" : Store.week(d), "count_down", d == null ? "0" : String.valueOf(days(d)), "is_delay",
					String.valueOf(ds.size())));
		}
		case "Yimiao/change_next_yimiao_remind_date" -> {
			LocalDate d = Store.date(r.p("date"));
			if (d == null)
				throw fail("日期格式错误");
			b.put("next_remind_date", d.toString());
			return done("");
		}
		case "Yimiao/change_yimiao_status" -> {
			Row d = st.one("doses", "id", r.p("yimiao_id"));
			if (d == null)
				throw fail("疫苗不存在");
			String v = r.p("status").equals("1") || r.p("status").equals("3") ? r.p("status") : "0";
			LocalDate when = Store.date(r.p("date"));
			state(st, b, d).with("is_done", v, "actural_yimiao_time", v.equals("1") ? (when == null ? today : when).toString() : "");
			// a dose given covers the same dose (by index) of the vaccines it replaces or is replaced by; undo uncovers it
			for (String kind : st.one("kinds", "unique_id", d.s("unique_id")).s("replace_unique_ids").split(","))
				for (Row o : st.where("doses", "unique_id", kind.trim(), "index", d.s("index"))) {
					Row s = state(st, b, o);
					if (v.equals("1") && s.is("is_done", "0"))
						s.put("is_done", "2");
					else if (!v.equals("1") && s.is("is_done", "2"))
						s.put("is_done", "0");
				}
			b.remove("next_remind_date");
			return done("");
		}
		case "Yimiao/get_my_yimiao" -> {
			return ok(groups(ds, r.p("type")));
		}
		case "Yimiao/get_my_yimiao_detail" -> {
			for (Row d : ds)
				if (d.is("id", r.p("id")))
					return ok(d);
			throw fail("疫苗不存在");
		}
		default -> {
			return none();
		}
		}
	}

	private static Row state(Store st, Row b, Row d) {
		Row s = st.one("dose_state", "baby_id", b.s("id"), "dose_id", d.s("id"));
		return s != null ? s : st.add("dose_state", new Row().with("baby_id", b.s("id"), "dose_id", d.s("id"), "is_done", "0"));
	}

	/** A vaccine kind with its dose count. */
	static Row kind(Store st, Row k) {
		return k.copy().with("total", String.valueOf(st.where("doses", "unique_id", k.s("unique_id")).size()));
	}

	/** A schedule dose with its vaccine kind's fields. */
	static Row common(Store st, Row d) {
		Row x = kind(st, st.one("kinds", "unique_id", d.s("unique_id")));
		x.putAll(d);
		return x;
	}

	/** Every schedule dose with this baby's dates and state. */
	static List<Row> doses(Store st, Row b) {
		LocalDate born = Store.date(b.s("born_date"));
		List<Row> out = new ArrayList<>();
		for (Row d : st.t("doses")) {
			Row s = st.one("dose_state", "baby_id", b.s("id"), "dose_id", d.s("id"));
			LocalDate e = born.plusMonths(d.i("required_months"));
			String done = s == null ? "0" : s.s("is_done"), when = s == null ? "" : s.s("actural_yimiao_time");
			if (done.equals("1") && when.isEmpty())
				when = e.toString();
			LocalDate w = Store.date(when);
			out.add(common(st, d).with("earliest_yimiao_time", e.toString(), "is_done", done, "actural_yimiao_time", when,
					"actural_yimiao_weekday", w == null ? "" : Store.week(w), "is_acceptable", e.isAfter(Store.today()) ? "0" : "1"));
		}
		return out;
	}

	/** The next planned date: the earliest pending dose from today on, today when only overdue ones are left. */
	static LocalDate next(List<Row> ds) {
		LocalDate t = Store.today(), best = null;
		boolean late = false;
		for (Row d : ds)
			if (d.is("is_done", "0")) {
				LocalDate e = Store.date(d.s("earliest_yimiao_time"));
				if (e.isBefore(t))
					late = true;
				else if (best == null || e.isBefore(best))
					best = e;
			}
		return best != null ? best : late ? t : null;
	}

	/** The date the parent set with change_next_yimiao_remind_date while it is not past, else next(). */
	static LocalDate remindDate(Row b, List<Row> ds) {
		LocalDate o = Store.date(b.s("next_remind_date"));
		return o != null && !o.isBefore(Store.today()) ? o : next(ds);
	}

	/** Doses grouped by age in months (type 0/"" all, else only that vaccine type). */
	private static List<Row> groups(List<Row> ds, String type) {
		Map<Integer, List<Row>> g = new TreeMap<>();
		for (Row d : ds)
			if (type.isEmpty() || type.equals("0") || d.is("type", type))
				g.computeIfAbsent(d.i("required_months"), k -> new ArrayList<>()).add(d);
		List<Row> out = new ArrayList<>();
		g.forEach((m, l) -> out.add(new Row().with("yimiao_months", m == 0 ? "出生" : m + "月龄", "yimiao_lists", l)));
		return out;
	}

	/** Check-ups with this baby's dates; status 1 done, 2 overdue, 3 the next one, 0 later. */
	static List<Row> exams(Store st, Row b) {
		LocalDate born = Store.date(b.s("born_date"));
		boolean next = false;
		List<Row> out = new ArrayList<>();
		for (Row e : st.t("exams")) {
			LocalDate d = born.plusYears(e.i("day_year")).plusMonths(e.i("day_month")).plusDays(e.i("day_day"));
			Row s = st.one("exam_state", "baby_id", b.s("id"), "exam_id", e.s("id"));
			String status = s != null && s.is("done", "1") ? "1" : d.isBefore(Store.today()) ? "2" : next ? "0" : "3";
			next |= status.equals("3");
			out.add(e.copy().with("exam_date", d.toString(), "exam_status", status));
		}
		return out;
	}

	static long days(LocalDate d) {
		return ChronoUnit.DAYS.between(Store.today(), d);
	}

	static String age(Row b) {
		Period p = Period.between(Store.date(b.s("born_date")), Store.today());
		int m = p.getYears() * 12 + p.getMonths();
		return m == 0 ? Math.max(0, p.getDays()) + "天" : m + "个月";
	}
}
