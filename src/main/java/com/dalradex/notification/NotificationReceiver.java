/*
 * Turns NotificationBuilder's alarm broadcast into a notification. It reads the title, message,
 * icon and target class name from the extras, creates the channel on Android 8 and later, and
 * posts the notification with a tap intent that opens the target activity. The fixed
 * NOTIFICATION_ID means each new alarm replaces the previous notification rather than adding
 * another.
 */
package com.dalradex.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives NotificationBuilder's alarm and posts the notification; a tap opens the target activity.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "daily_notification";
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(NotificationBuilder.EXTRA_TITLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the notification title; creating a channel whose ID
            // already exists does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The activity is started from a receiver context rather than an activity, so NEW_TASK is
        // needed.
        Intent target = new Intent()
                .setClassName(context, intent.getStringExtra(NotificationBuilder.EXTRA_TARGET_ACTIVITY))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(intent.getIntExtra(NotificationBuilder.EXTRA_SMALL_ICON, 0))
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(NotificationBuilder.EXTRA_MESSAGE))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
