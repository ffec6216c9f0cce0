/*
 * Reads the installed app's version name and posts a status-bar notification that reopens the app
 * when tapped, both as static helpers taking any Context.
 */
package com.sg.bellerix.egame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class Utils {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the running app's own package, so the checked exception is turned
			// into an empty string.
			return "";
		}
	}

	/**
	 * Posts a status-bar notification with the given text; a tap opens the game.
	 */
	public static void showNotification(Context context, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 a notification must name a channel, so "game" is created before the
		// builder uses it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("game", context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "game");
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 makes every notification reuse one PendingIntent; FLAG_IMMUTABLE is
		// required from Android 12.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.app_name))
				.setContentText(text).setContentIntent(pi).setAutoCancel(true);
		// Id 0 each time, so a new notification replaces the one shown.
		nm.notify(0, builder.build());
	}
}
