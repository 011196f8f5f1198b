/*
 * Stand-in for ShareSDK's Wechat platform: its NAME and the ShareParams fields the app fills.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams {
		public int shareType;
		public String title, text, url, imageUrl;
	}
}
