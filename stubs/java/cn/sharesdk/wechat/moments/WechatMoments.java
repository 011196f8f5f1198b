/*
 * Stand-in for ShareSDK's WechatMoments platform: its NAME and the ShareParams fields the app fills.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams {
		public int shareType;
		public String title, text, url, imageUrl;
	}
}
