/*
 * Stand-in for the Umeng push SDK's UMessage: one pushed message, read from its JSON payload
 * {"msg_id", "display_type" ("custom" or "notification"), "body": {"title", "text", "custom",
 * "builder_id", "after_open"}}.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	public String msg_id, display_type, title, text, custom, after_open;
	public int builder_id;
	private final JSONObject mRaw;

	public UMessage(JSONObject json) {
		mRaw = json;
		msg_id = json.optString("msg_id");
		display_type = json.optString("display_type");
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = new JSONObject();
		}
		title = body.optString("title");
		text = body.optString("text");
		custom = body.optString("custom");
		after_open = body.optString("after_open");
		builder_id = body.optInt("builder_id");
	}

	@Override
	public String toString() {
		return mRaw.toString();
	}
}
