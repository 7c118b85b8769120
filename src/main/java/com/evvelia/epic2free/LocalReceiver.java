/*
 * Turns a broadcast, such as the alarm scheduled by MainActivity.createNotification, into a
 * status-bar notification. onReceive reads the message, icon and id extras and builds a
 * notification whose tap opens MainActivity, choosing the builder by API level. It posts the
 * notification under that id, so a later one with the same id replaces it.
 */
package com.evvelia.epic2free;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalReceiver extends BroadcastReceiver {
	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
 
		NotificationManager notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 
		Intent open = new Intent();
		open.setClass(context, MainActivity.class);
		// Request code 0 and no flags mean that every notification reuses one PendingIntent to
		// MainActivity.
		PendingIntent tap = PendingIntent.getActivity(context, 0, open, 0);
 
		String title = "Epic2";
		String contents = intent.getStringExtra("message");
		// A missing extra defaults to 0, for the icon and the id alike.
		int icon = intent.getIntExtra("icon", 0);
		int id = intent.getIntExtra("id", 0);
 
		Notification n = null;
		
		// From Jelly Bean, BigTextStyle lets the whole message show when the notification is
		// expanded. Honeycomb devices get the plain builder, and older ones the deprecated
		// constructor, which sets only the icon, ticker, defaults and flags.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			n = new Notification.BigTextStyle(new Notification.Builder(context)
				.setContentTitle(title)
				.setTicker(title)
				.setContentText(contents)
				.setSmallIcon(icon)
				.setAutoCancel(true)
				.setContentIntent(tap)
				.setDefaults(Notification.DEFAULT_LIGHTS)
			)
			.bigText(contents).build();
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			n = new Notification.Builder(context)
			.setContentTitle(title)
			.setTicker(title)
			.setContentText(contents)
			.setSmallIcon(icon)
			.setAutoCancel(true)
			.setContentIntent(tap)
			.setDefaults(Notification.DEFAULT_LIGHTS)
			.build();
		}
		else {
	 
			// create the notification instance object
			n = 
					new Notification(icon, 
							title, 0L);
			// set the configs
			n.defaults = Notification.DEFAULT_LIGHTS;
			n.flags = Notification.FLAG_AUTO_CANCEL;
		}
 
		// send the notification
		notificationManager.notify(id, n);
	}
}
