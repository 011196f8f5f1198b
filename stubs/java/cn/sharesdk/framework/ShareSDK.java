/*
 * Stand-in for ShareSDK's ShareSDK entry class. It has no platform keys to load or release, and the app
 * drops the platform getPlatform would return, so all three are empty.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void getPlatform(Context context, String name) {
	}
}
