// Stand-in for the Umeng push SDK's UmengMessageHandler: handles a message that reached the app. A custom message
// (display_type "custom") goes to dealWithCustomMessage; any other is a notification: getNotification builds it
// (by default from the message's title and text) and, when it returns one, it is shown.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			Notification notification = getNotification(context, msg);
			if (notification != null) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						.notify(msg.builder_id, notification);
			}
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return new Notification.Builder(context)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.build();
	}
}
