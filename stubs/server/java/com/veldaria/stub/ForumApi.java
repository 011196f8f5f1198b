/*
 * Serves the forum. call answers the public reads (ads, forums with their post and poster counts,
 * post lists, post details and reply lists) using the optional session user, and hands every other
 * action to mine, which requires a user. Counts and the like and collect flags are not stored.
 * post(st, p, viewer) recomputes them from the likes, collects and post_replies tables on each
 * read, while a detail read also raises the stored view_nums. A new reply gets the floor after the
 * post's highest floor_index. A quoting reply stores quote_id, and an owner reply writes
 * owner_reply onto the quoted floor. The user being replied to gets a forum message unless they
 * are the replier.
 */
package com.veldaria.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Stand-in backend (see BackendServer): Forum/* (the circle: forums, posts, replies, likes, collects, reports). */
final class ForumApi extends Api {

	@Override
	Object call(Req r) {
		Store st = r.st;
		Row u = r.user();
		switch (r.action) {
		case "Forum/ad_lists" -> {
			return ok(st.t("ads"));
		}
		case "Forum/lists" -> {
			List<Row> l = new ArrayList<>();
			for (Row f : st.t("forums")) {
				List<Row> posts = st.where("posts", "forum_id", f.s("id"));
				HashSet<String> people = new HashSet<>();
				posts.forEach(p -> people.add(p.s("uid")));
				l.add(f.copy().with("posts_count", String.valueOf(posts.size()), "posts_ppl_count", String.valueOf(people.size())));
			}
			return ok(l);
		}
		case "Forum/get_post_lists" -> {
			List<Row> l = Store.newest(st.where("posts", "forum_id", r.p("forum_id")));
			l.sort((a, b) -> b.s("is_top").compareTo(a.s("is_top")));
			return ok(page(l, r, p -> post(st, p, u)));
		}
		case "Forum/get_post_detail" -> {
			Row v = u != null ? u : st.one("users", "access_token", r.p("uid")), p = post(r);
			p.put("view_nums", String.valueOf(p.i("view_nums") + 1));
			if (v != null)
				for (Row m : st.where("messages", "uid", v.s("id"), "kind", "forum", "post_id", p.s("id")))
					m.put("is_read", "1");
			return ok(post(st, p, v));
		}
		case "Forum/get_post_reply_lists" -> {
			Row p = post(r);
			List<Row> l = st.where("post_replies", "forum_post_id", p.s("id"));
			if (r.p("filter").equals("owner"))
				l.removeIf(x -> !x.is("uid", p.s("uid")));
			Row out = ok(page(l, r, x -> reply(st, x, p)));
			out.put("total_count", l.size());
			return out;
		}
		default -> {
			return mine(r, r.needUser());
		}
		}
	}

	/** Forum/* calls of the session user. */
	private Object mine(Req r, Row u) {
		Store st = r.st;
		String uid = u.s("id");
		switch (r.action) {
		case "Forum/reply_post", "Forum/quote_reply_post", "Forum/owner_reply_post" -> {
			// owner_reply_post: the post's author answers the floor post_reply_id; a new floor that is kept as that floor's owner_reply
			Row q = null;
			boolean owner = r.action.contains("owner");
			if (!r.action.equals("Forum/reply_post")) {
				q = st.one("post_replies", "id", r.p("post_reply_id"));
				if (q == null)
					throw fail("回复不存在或已删除");
				r.p.put("post_id", q.s("forum_post_id"));
			}
			Row p = post(r);
			if (owner && !p.is("uid", uid))
				throw fail("只有楼主可以回复楼层");
			if (r.p("content").isEmpty() && r.p("pics").isEmpty())
				throw fail("请输入回复内容");
			int floor = 0;
			for (Row x : st.where("post_replies", "forum_post_id", p.s("id")))
				floor = Math.max(floor, x.i("floor_index"));
			st.add("post_replies", new Row().with("forum_post_id", p.s("id"), "uid", uid, "content", r.p("content"), "pics",
					r.p("pics"), "thumb", r.p("pics"), "floor_index", String.valueOf(floor + 1), "quote_id",
					q == null || owner ? "0" : q.s("id")));
			if (owner)
				q.put("owner_reply", r.p("content"));
			String to = q == null ? p.s("uid") : q.s("uid");
			if (!to.equals(uid))
				st.add("messages", new Row().with("uid", to, "kind", "forum", "type", q == null ? "1" : "2", "replyer_nickname",
						name(u), "post_title", p.s("title"), "post_id", p.s("id")));
			return done("回复成功");
		}
		case "Forum/add_like" -> {
			Row p = post(r);
			if (st.one("likes", "uid", uid, "post_id", p.s("id")) != null)
				return env(0, "已经赞过", null);
			st.add("likes", new Row().with("uid", uid, "post_id", p.s("id")));
			return done("点赞成功");
		}
		case "Forum/add_collect" -> {
			Row p = post(r);
			if (st.one("collects", "uid", uid, "forum_post_id", p.s("id")) != null)
				return env(0, "已经收藏过了", null);
			st.add("collects", new Row().with("uid", uid, "forum_post_id", p.s("id")));
			return done("收藏成功");
		}
		case "Forum/remove_collect" -> {
			st.t("collects").removeIf(c -> c.is("uid", uid) && c.is("forum_post_id", r.p("post_id")));
			return done("已取消收藏");
		}
		case "Forum/delete_post" -> {
			Row p = post(r);
			if (!p.is("uid", uid))
				throw fail("只能删除自己的帖子");
			st.t("posts").remove(p);
			st.t("post_replies").removeIf(x -> x.is("forum_post_id", p.s("id")));
			st.t("likes").removeIf(x -> x.is("post_id", p.s("id")));
			st.t("collects").removeIf(x -> x.is("forum_post_id", p.s("id")));
			return done("删除成功");
		}
		case "Forum/report" -> {
			st.add("reports", new Row().with("uid", uid, "post_id", post(r).s("id"), "reason", r.p("reason")));
			return done("举报成功");
		}
		case "Forum/post" -> {
			if (st.one("forums", "id", r.p("forum_id")) == null)
				throw fail("圈子不存在");
			if (r.p("title").isEmpty() || r.p("content").isEmpty())
				throw fail("请输入标题和内容");
			st.add("posts", new Row().with("forum_id", r.p("forum_id"), "uid", uid, "title", r.p("title"), "content",
					r.p("content"), "pics", r.p("pics"), "thumb", r.p("pics")));
			return done("发布成功");
		}
		case "Forum/my_post_lists" -> {
			return ok(page(Store.newest(st.where("posts", "uid", uid)), r, p -> post(st, p, u)));
		}
		case "Forum/my_collect_post_lists" -> {
			return ok(page(Store.newest(st.where("collects", "uid", uid)), r, c -> {
				Row p = st.one("posts", "id", c.s("forum_post_id")), f = st.one("forums", "id", p.s("forum_id"));
				return c.copy().with("title", p.s("title"), "forum_name", f == null ? "" : f.s("forum_name"));
			}));
		}
		default -> {
			return none();
		}
		}
	}

	private static Row post(Req r) {
		Row p = r.st.one("posts", "id", r.p("post_id"));
		if (p == null)
			throw fail("帖子不存在或已被删除");
		return p;
	}

	/** The post detail object: stored fields plus counts, poster and the viewer's flags. */
	static Row post(Store st, Row p, Row viewer) {
		String id = p.s("id"), v = viewer == null ? "" : viewer.s("id");
		Row u = st.one("users", "id", p.s("uid")), f = st.one("forums", "id", p.s("forum_id"));
		int likes = st.where("likes", "post_id", id).size(), comments = st.where("post_replies", "forum_post_id", id).size();
		return p.copy().with("poster", name(u), "poster_avatar", u == null ? "" : u.s("avatar"), "current_baby_info", babyInfo(st, u),
				"forum_name", f == null ? "" : f.s("forum_name"), "comment_nums", String.valueOf(comments), "like_nums",
				String.valueOf(likes), "likenum", String.valueOf(likes), "collect_nums",
				String.valueOf(st.where("collects", "forum_post_id", id).size()), "is_mine", p.is("uid", v) ? "1" : "0",
				"is_like", st.one("likes", "uid", v, "post_id", id) != null ? "1" : "0", "is_collect",
				st.one("collects", "uid", v, "forum_post_id", id) != null ? "1" : "0", "share_url", st.host + "/share/post/" + id,
				"is_new", System.currentTimeMillis() / 1000 - p.l("create_time") < 86400 ? "1" : "0", "is_hot",
				comments >= 10 ? "1" : "0", "is_pics", p.s("pics").isEmpty() ? "0" : "1");
	}

	private static Row reply(Store st, Row x, Row p) {
		Row u = st.one("users", "id", x.s("uid")), q = st.one("post_replies", "id", x.s("quote_id"));
		return x.copy().with("is_owner", x.is("uid", p.s("uid")) ? "1" : "0", "owner_reply", x.s("owner_reply"), "replyer", name(u),
				"replyer_avatar", u == null ? "" : u.s("avatar"), "current_baby_info", babyInfo(st, u), "quote_info",
				q == null ? "" : new Row().with("quote_poster", name(st.one("users", "id", q.s("uid"))), "quote_floor_index",
						q.s("floor_index"), "quote_content", q.s("content"), "quote_date", q.s("create_date")));
	}

	/** "name age" of the user's current baby, e.g. 小雨 2个月. */
	private static String babyInfo(Store st, Row u) {
		Row b = AccountApi.current(st, u);
		return b == null ? "" : b.s("name") + " " + VaccineApi.age(b);
	}
}
