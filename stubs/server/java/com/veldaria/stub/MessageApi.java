package com.veldaria.stub;

import java.time.LocalDate;
import java.util.List;

/**
 * Stand-in backend (see BackendServer): Message/* (the session user's messages and unread counts). Vaccination and
 * check-up reminders are generated here from the babies' dates and the user's reminder settings; a list call returns
 * the rows as stored and then marks them read.
 */
final class MessageApi extends Api {

	@Override
	Object call(Req r) {
		Store st = r.st;
		Row u = r.needUser();
		String uid = u.s("id");
		generate(st, u);
		switch (r.action) {
		case "Message/home_reminder" -> {
			return ok(new Row().with("reminder", st.where("messages", "uid", uid, "is_read", "0").size()));
		}
		case "Message/messagecenter_reminder" -> {
			int y = unread(st, uid, "yimiao"), e = unread(st, uid, "exam"), o = unread(st, uid, "official"),
					i = unread(st, uid, "institution");
			return ok(new Row().with("tag_reminder", y + e + o + i, "tag_question", unread(st, uid, "question"), "tag_forum",
					unread(st, uid, "forum"), "tag_reminder_yimiao", y, "tag_reminder_exam", e, "tag_reminder_official", o,
					"tag_reminder_institution", i));
		}
		default -> {
			// Message/message_{yimiao|exam|official|institution|question|forum_post}_list
			String kind = r.action.replaceAll("^Message/message_(.*?)(_post)?_list$", "$1");
			if (kind.equals(r.action))
				return none();
			return ok(page(Store.newest(st.where("messages", "uid", uid, "kind", kind)), r, m -> {
				Row x = m.copy();
				if (kind.equals("exam"))
					x.put("id", m.s("exam_id"));
				m.put("is_read", "1");
				return x;
			}));
		}
		}
	}

	private static int unread(Store st, String uid, String kind) {
		return st.where("messages", "uid", uid, "kind", kind, "is_read", "0").size();
	}

	/** Adds the due reminders (pre: up to 3 days ahead, cur: on the day) for each of the user's babies, once per date. */
	static void generate(Store st, Row u) {
		Row set = AccountApi.remind(st, u);
		for (Row b : st.where("babies", "create_uid", u.s("id"))) {
			List<Row> ds = VaccineApi.doses(st, b);
			LocalDate d = VaccineApi.remindDate(b, ds), next = VaccineApi.next(ds);
			if (d != null && next != null && due(set, "vacc", d) && st.one("messages", "kind", "yimiao", "baby_id", b.s("id"), "planned_yimiao_date", d.toString()) == null) {
				StringBuilder names = new StringBuilder();
				for (Row x : ds)
					if (x.is("is_done", "0") && !Store.date(x.s("earliest_yimiao_time")).isAfter(next))
						names.append(names.length() == 0 ? "" : "、").append(x.s("name"));
				add(st, u, b, "yimiao", "baby_id", b.s("id"), "message", b.s("name") + "将于" + d + "接种" + names,
						"planned_yimiao_date", d.toString(), "planned_yimiao_weekday", Store.week(d));
			}
			for (Row e : VaccineApi.exams(st, b)) {
				LocalDate x = Store.date(e.s("exam_date"));
				if (e.is("exam_status", "3") && due(set, "exam", x)
						&& st.one("messages", "kind", "exam", "baby_id", b.s("id"), "planned_exam_date", x.toString()) == null)
					add(st, u, b, "exam", "baby_id", b.s("id"), "exam_id", e.s("id"), "exam_index", e.s("num"), "exam_strings",
							e.s("day_strings"), "planned_exam_date", x.toString());
			}
		}
	}

	private static boolean due(Row set, String what, LocalDate d) {
		long n = VaccineApi.days(d);
		return set.is(what + "_pre_remind", "1") && n >= 0 && n <= 3 || set.is(what + "_cur_remind", "1") && n == 0;
	}

	private static void add(Store st, Row u, Row b, String kind, Object... kv) {
		st.add("messages", new Row().with("uid", u.s("id"), "kind", kind, "baby_name", b.s("name"), "baby_avatar", b.s("avatar"))
				.with(kv));
	}
}
