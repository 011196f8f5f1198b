/*
 * Stand-in for ShareSDK's OnekeyShare: keeps what the app sets under the SDK's parameter names, and
 * show() opens the system share chooser with an ACTION_SEND text/plain intent that carries every
 * parameter as a String extra (plus the title as EXTRA_SUBJECT and "text url" as EXTRA_TEXT).
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private final HashMap<String, String> mParams = new HashMap<String, String>();

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			send.putExtra(e.getKey(), e.getValue());
		}
		String text = mParams.get("text"), url = mParams.get("url");
		send.putExtra(Intent.EXTRA_SUBJECT, mParams.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, text == null ? url : url == null ? text : text + " " + url);
		context.startActivity(Intent.createChooser(send, "分享到"));
	}
}
