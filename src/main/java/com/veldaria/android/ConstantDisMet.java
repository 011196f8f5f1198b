/*
 * Stores the pixel size of the default display in static fields that other code reads. Both fields
 * stay 0 until init runs with an activity.
 */
package com.veldaria.android;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in px, kept after init for readers that do not call it.
 */
public class ConstantDisMet {

	public static int screenWidth;
	public static int screenHeight;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
