/*
 * Stand-in for the Umeng push SDK's UTrack, which reports message clicks and dismissals to Umeng's
 * statistics server. There is no such server offline, so the reports go nowhere.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack sInstance = new UTrack();

	public static UTrack getInstance(Context context) {
		return sInstance;
	}

	public void trackMsgClick(UMessage msg) {
	}

	public void trackMsgDismissed(UMessage msg) {
	}
}
