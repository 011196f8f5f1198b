/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler: a "custom" message goes to dealWithCustomMessage,
 * any other is posted as a notification, built by getNotification or, when that gives null, from the
 * message's title and text.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	private int mNotifyId;

	public void handleMessage(Context context, UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			dealWithNotificationMessage(context, msg);
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		if (notification == null) {
			notification = new Notification.Builder(context)
					.setSmallIcon(getSmallIconId(context, msg))
					.setContentTitle(msg.title).setContentText(msg.text)
					.setAutoCancel(true).build();
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(++mNotifyId, notification);
	}

	/** null = the default notification. */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}

	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}
}
