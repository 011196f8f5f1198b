package com.veldaria.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend (see BackendServer): the legacy base B calls /veldaria/{Name} (no cookie; the user is the one whose
 * access_token is sent as userID). Replies use result/content instead of flag/data.
 */
final class LegacyApi extends Api {

	@Override
	Object call(Req r) {
		Store st = r.st;
		Row u = st.one("users", "access_token", r.p("userID"));
		switch (r.action) {
		case "SetLocation" -> {
			if (u != null)
				u.put("city_code", r.p("cityCode"));
			return new Row().with("result", u == null ? 0 : 1, "content", "");
		}
		case "ToolEssential" -> {
			return new Row().with("result", 1, "content", st.config.get("essential"));
		}
		case "ToolVAddList" -> {
			// second-class vaccines of each of the user's babies; isAdd 1 once given
			List<Row> l = new ArrayList<>();
			for (Row b : u == null ? new ArrayList<Row>() : st.where("babies", "create_uid", u.s("id")))
				for (Row d : VaccineApi.doses(st, b))
					if (d.is("type", "2"))
						l.add(new Row().with("bbName", b.s("name"), "eName", d.s("name") + "(第" + d.s("index") + "/" + d.s("total") + "剂)",
								"free", d.is("is_free", "2") ? "1" : "0", "isAdd", d.is("is_done", "1") ? "1" : "0", "addTime",
								d.s("actural_yimiao_time"), "bbBorn", b.s("born_date")));
			return new Row().with("result", u == null ? 0 : 1, "content", l);
		}
		case "Login" -> {
			Row x = st.one("users", "mobile", r.p("user"), "password", r.p("pw"));
			return x == null ? new Row().with("result", 0, "content", "")
					: new Row().with("result", 1, "content", new Row().with("UserID", x.s("access_token"), "babyID", x.s("current_baby_id")));
		}
		default -> {
			return new Row().with("result", 0, "content", "");
		}
		}
	}
}
