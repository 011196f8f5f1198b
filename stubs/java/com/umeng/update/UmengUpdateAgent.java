/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. The real agent asks Umeng's server for a newer
 * published build and shows its update dialog when there is one. Offline no newer build is ever published,
 * so every check answers "no update", which the SDK shows nobody (the app sets no update listener).
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void silentUpdate(Context context) {
	}

	public static void forceUpdate(Context context) {
	}
}
