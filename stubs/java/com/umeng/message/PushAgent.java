/*
 * Stand-in for the Umeng push SDK's PushAgent. No Umeng server is reached: enable()/disable() keep the
 * push state in preferences (enable() also registers the device token UmengRegistrar hands out), and a
 * message that arrives is handed by deliver(UMessage) to the registered UmengMessageHandler, as the SDK's
 * receiver does; click(UMessage) is the tap on its notification.
 */
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent sInstance;
	private final Context mContext;
	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		mContext = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new PushAgent(app);
		}
		return sInstance;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public boolean isEnabled() {
		return prefs(mContext).getBoolean("enabled", false);
	}

	public void enable() {
		SharedPreferences sp = prefs(mContext);
		SharedPreferences.Editor editor = sp.edit().putBoolean("enabled", true);
		if (sp.getString("device_token", "").length() == 0) {
			// The token is a random 32-hex-digit UUID made once and kept across disable and
			// enable, rather than one issued by Umeng's server.
			editor.putString("device_token", UUID.randomUUID().toString().replace("-", ""));
		}
		editor.commit();
	}

	public void disable() {
		prefs(mContext).edit().putBoolean("enabled", false).commit();
	}

	/** The SDK counts the app start for Umeng's statistics; nothing is kept offline. */
	public void onAppStart() {
	}

	/** A non-null class would get the messages instead of the handlers; the app passes null. */
	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}

	/** Only switches the SDK's own logging. */
	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/** A pushed message arrives; dropped while push is disabled. */
	public void deliver(UMessage msg) {
		if (isEnabled()) {
			mMessageHandler.handleMessage(mContext, msg);
		}
	}

	/** The user taps the notification of msg. */
	public void click(UMessage msg) {
		mClickHandler.handleMessage(mContext, msg);
	}
}
