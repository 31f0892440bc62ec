/*
 * Collects the time, repeat flag, icon, texts and target activity through chained setters.
 * schedule then turns them into an RTC_WAKEUP alarm whose broadcast carries them to
 * NotificationReceiver under the EXTRA_ keys. companion.getInstance makes a new builder on every
 * call, so callers never share settings. Unset fields keep the Java defaults: midnight, one-shot,
 * icon 0 and null texts.
 */
package com.dalradex.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the app's notification: an alarm at the set time of day (daily when repeating) to
 * NotificationReceiver, which posts the notification.
 */
public final class NotificationBuilder {
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_MESSAGE = "notification_message";
    public static final String EXTRA_SMALL_ICON = "notification_small_icon";
    public static final String EXTRA_TARGET_ACTIVITY = "notification_target_activity";
    public static final Companion companion = new Companion();

    private final Context context;
    private int hour;
    private int minute;
    private int second;
    private boolean repeating;
    private int smallIcon;
    private String title;
    private String message;
    private Class<?> targetActivity;

    private NotificationBuilder(Context context) {
        // Only the application context is kept, so a builder made from an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
    }

    public NotificationBuilder setHour(int hour) {
        this.hour = hour;
        return this;
    }

    public NotificationBuilder setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public NotificationBuilder setSecond(int second) {
        this.second = second;
        return this;
    }

    public NotificationBuilder setRepeating(boolean repeating) {
        this.repeating = repeating;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public NotificationBuilder setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    /**
     * Sets the alarm for the next time the clock shows hour:minute:second; scheduling again
     * replaces the earlier alarm.
     */
    public void schedule() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so out-of-range values roll over: hour 25 lands on 01:00
        // of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to tomorrow. At 14:30, an hour of 9 gives 09:00 the
        // next day, while an hour of 18 gives 18:00 today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // setTargetActivity must have been called first, since its class name is read here.
        Intent intent = new Intent(context, NotificationReceiver.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_SMALL_ICON, smallIcon)
                .putExtra(EXTRA_TARGET_ACTIVITY, targetActivity.getName());
        // Request code 0 and the same receiver component give the same PendingIntent every time.
        // That is why a later schedule replaces the earlier alarm, and FLAG_UPDATE_CURRENT swaps
        // in the new extras.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (repeating) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        }
    }

    public static final class Companion {
        public NotificationBuilder getInstance(Context context) {
            return new NotificationBuilder(context);
        }
    }
}
