package com.veldaria.stub;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Stand-in backend (see BackendServer): Public/* (init, pages, SMS, account) and User/* (profile, babies, settings). */
final class AccountApi extends Api {
	private static final SecureRandom RND = new SecureRandom();

	@Override
	Object call(Req r) {
		Store st = r.st;
		String m = r.p("mobile");
		switch (r.action) {
		case "Public/init" -> {
			return ok(new Row().with("api_host", st.host, "pic_host", st.host));
		}
		case "Public/aboutus", "Public/userterms" -> {
			return ok(new Row().with("html", st.config.s(r.action.endsWith("aboutus") ? "about" : "terms")));
		}
		case "Public/sendsms" -> {
			boolean known = st.one("users", "mobile", m) != null;
			if (!m.matches("1\\d{10}"))
				return env(0, "请输入正确的手机号", null);
			if (r.p("type").equals("2") != known)
				return env(0, known ? "该手机号已注册" : "该手机号未注册", null);
			String code = String.format("%06d", RND.nextInt(1000000));
			st.sms.put(m, new String[] { r.p("type"), code, String.valueOf(System.currentTimeMillis() + 600000) });
			System.out.println("SMS " + m + ": " + code);
			return env(1, "验证码" + code + "已发送，", null);
		}
		case "Public/register" -> {
			if (!code(r, "1"))
				return env(0, "验证码错误或已过期", null);
			if (st.one("users", "mobile", m) != null)
				return env(0, "该手机号已注册", null);
			// the password is taken from the POST form only, never from the URL
			String pw = r.inUrl.contains("password") ? "" : r.p("password");
			if (pw.isEmpty())
				return env(0, "请输入密码", null);
			st.sms.remove(m);
			st.welcome(st.add("users", new Row().with("mobile", m, "password", pw, "access_token",
					Store.token(), "device_token", r.p("device_token"))));
			return done("注册成功");
		}
		case "Public/login" -> {
			Row u = st.one("users", "mobile", r.p("username"), "password", r.p("password"));
			if (u == null)
				return env(0, "用户名或密码错误", null);
			st.sessions.put(r.sid, u.s("id"));
			if (r.has("device_token"))
				u.put("device_token", r.p("device_token"));
			return env(1, "登录成功", new Row().with("uid", u.s("id"), "username", u.s("mobile"), "mobile", u.s("mobile"),
					"nickname", u.s("nickname"), "current_baby_id", u.s("current_baby_id"), "access_token", u.s("access_token")));
		}
		case "Public/logout" -> {
			st.sessions.put(r.sid, "");
			return done("已退出");
		}
		case "Public/resetpassword" -> {
			Row u = st.one("users", "mobile", m);
			if (u == null || !code(r, "2"))
				return env(0, "验证码错误或已过期", null);
			// the password is taken from the POST form only, never from the URL
			String pw = r.inUrl.contains("password") ? "" : r.p("password");
			if (pw.isEmpty() || !pw.equals(r.p("repassword")))
				return env(2, "两次输入的密码不一致", null);
			st.sms.remove(m);
			u.put("password", pw);
			return done("密码重置成功，请登录");
		}
		case "Public/checkversion" -> {
			boolean newer = Integer.parseInt(r.p("version_code")) < Integer.parseInt(st.config.s("version_code"));
			return newer ? env(1, "发现新版本", null) : env(0, "已是最新版本", null);
		}
		case "User/get_vacc_service_list_new" -> {
			return ContentApi.sites(r, r.p("keyword"));
		}
		case "User/feedback" -> {
			Row u = r.user();
			st.add("feedback", new Row().with("uid", u == null ? "0" : u.s("id"), "content", r.p("content")));
			return done("感谢您的反馈");
		}
		default -> {
			return user(r, r.needUser());
		}
		}
	}

	/** User/* calls that need the session user. */
	private Object user(Req r, Row u) {
		Store st = r.st;
		String uid = u.s("id");
		switch (r.action) {
		case "User/get_baby_list" -> {
			List<Row> l = new ArrayList<>();
			for (Row b : st.where("babies", "create_uid", uid))
				l.add(baby(st, b));
			return ok(l);
		}
		case "User/set_current_baby" -> {
			Row b = own(r, u, r.p("baby_id"));
			u.put("current_baby_id", b.s("id"));
			return done("");
		}
		case "User/get_current_baby_info" -> {
			Row b = current(st, u);
			if (b == null)
				throw fail("请先添加宝宝");
			return ok(baby(st, b));
		}
		case "User/get_baby_info" -> {
			return ok(baby(st, own(r, u, r.p("baby_id"))));
		}
		case "User/addbaby", "User/editbaby" -> {
			Row b = r.action.endsWith("addbaby") ? new Row().with("create_uid", uid, "device_token", u.s("device_token"))
					: own(r, u, r.p("baby_id"));
			for (String k : new String[] { "name", "adult_title", "sex", "city_code", "avatar" })
				if (r.has(k))
					b.put(k, r.p(k));
			if (r.has("avatar"))
				b.put("avatar_thumb", r.p("avatar"));
			if (b.s("city_code").isEmpty())
				b.put("city_code", "0");
			if (r.has("born_date") || !b.containsKey("id")) {
				LocalDate d = Store.date(r.p("born_date"));
				if (d == null)
					throw fail("请选择宝宝的出生日期");
				b.put("born_date", d.toString());
			}
			if (r.has("vacc_service_id")) {
				Row site = st.one("sites", "id", r.p("vacc_service_id"));
				b.with("vacc_service_id", site == null ? "0" : site.s("id"), "vacc_service_center_id",
						site == null ? "0" : site.s("vacc_service_center_id"));
			}
			if (b.containsKey("id")) {
				b.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
				return done("保存成功");
			}
			if (b.s("name").isEmpty())
				throw fail("请输入宝宝的名字");
			b = st.add("babies", b);
			if (current(st, u) == null)
				u.put("current_baby_id", b.s("id"));
			return env(1, "添加成功", new Row().with("baby_id", b.s("id")));
		}
		case "User/delete_baby" -> {
			for (String id : r.p("baby_ids").split(",")) {
				Row b = st.one("babies", "id", id.trim(), "create_uid", uid);
				st.t("babies").remove(b);
				st.t("dose_state").removeIf(x -> b != null && x.is("baby_id", b.s("id")));
				st.t("exam_state").removeIf(x -> b != null && x.is("baby_id", b.s("id")));
			}
			if (current(st, u) == null) {
				List<Row> rest = st.where("babies", "create_uid", uid);
				u.put("current_baby_id", rest.isEmpty() ? "0" : rest.get(0).s("id"));
			}
			return done("删除成功");
		}
		case "User/getprofile" -> {
			Row x = new Row().with("uid", uid);
			for (String k : new String[] { "mobile", "nickname", "current_baby_id", "sex", "avatar", "avatar_thumb", "city_code", "status" })
				x.put(k, u.s(k));
			return ok(x);
		}
		case "User/updateprofile" -> {
			for (String k : new String[] { "city_code", "sex", "nickname", "avatar" })
				if (r.has(k))
					u.put(k, r.p(k));
			if (u.s("city_code").isEmpty()) // no city is "0", as for babies (UserEditActivity cannot look up an empty one)
				u.put("city_code", "0");
			if (r.has("avatar"))
				u.put("avatar_thumb", r.p("avatar"));
			return done("保存成功");
		}
		case "User/updatepassword" -> {
			if (!u.is("password", r.p("oldpassword")))
				throw fail("原密码错误");
			if (r.p("password").isEmpty() || !r.p("password").equals(r.p("repassword")))
				throw fail("两次输入的密码不一致");
			u.put("password", r.p("password"));
			return done("密码修改成功");
		}
		case "User/get_user_remind_setup" -> {
			return ok(remind(st, u));
		}
		case "User/remind_setup" -> {
			Row s = remind(st, u);
			for (String k : s.keySet())
				if (k.contains("_remind") && r.has(k))
					s.put(k, r.p(k));
			return done("");
		}
		default -> {
			return none();
		}
		}
	}

	/** The pending SMS code of this mobile is of the given type, matches and has not expired. */
	private static boolean code(Req r, String type) {
		String[] c = r.st.sms.get(r.p("mobile"));
		return c != null && c[0].equals(type) && c[1].equals(r.p("code")) && Long.parseLong(c[2]) > System.currentTimeMillis();
	}

	private static Row own(Req r, Row u, String babyId) {
		Row b = r.st.one("babies", "id", babyId, "create_uid", u.s("id"));
		if (b == null)
			throw fail("宝宝不存在");
		return b;
	}

	static Row current(Store st, Row u) {
		return u == null ? null : st.one("babies", "id", u.s("current_baby_id"), "create_uid", u.s("id"));
	}

	/** The baby object the app reads (stored fields plus is_current_baby and vacc_service_name). */
	static Row baby(Store st, Row b) {
		Row u = st.one("users", "id", b.s("create_uid")), site = st.one("sites", "id", b.s("vacc_service_id"));
		return b.copy().with("is_current_baby", u != null && u.is("current_baby_id", b.s("id")) ? "1" : "0",
				"vacc_service_name", site == null ? "" : site.s("name"));
	}

	/** The user's reminder settings, created from the seed defaults on first use. */
	static Row remind(Store st, Row u) {
		Row s = st.one("remind", "uid", u.s("id"));
		return s != null ? s : st.add("remind", new Row().with("uid", u.s("id")));
	}
}
