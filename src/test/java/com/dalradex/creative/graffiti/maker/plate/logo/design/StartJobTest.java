/*
 * Checks app start-up from the launcher intent. The splash screen must hand over to MainActivity,
 * schedule a daily notification alarm, and skip the ad and its countdown once ads are marked
 * removed. launch resets the static interstitial ad in SplashscreenActivity's companion before
 * every start, so a value left by an earlier launch does not carry over. The second test steps the
 * lifecycle by hand to show the hand-over waits until the screen is resumed.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity;
import com.dalradex.notification.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;

import app.widget.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Builds the splash, runs its queued work, and requires that MainActivity was started and the
     * splash is finishing. It then builds MainActivity from that intent, so its start-up side
     * effects happen too.
     */
    private SplashscreenActivity launch(Application app) {
        SplashscreenActivity.Companion.setInterstitialAd(null);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launcher).setup().get();
        // The splash content must be on screen before any queued work runs.
        assertTrue(splash.findViewById(android.R.id.content).isShown());
        // The billing service answers (nothing bound here) and the ad stand-in has no fill.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        return splash;
    }

    @Test
    public void launcherShowsSplashSchedulesDailyNotificationAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        launch(app);
        // The interstitial field is set even when the ad has no fill.
        assertNotNull(SplashscreenActivity.Companion.getInterstitialAd());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Read in the default time zone, the alarm fires at 00:10:10 and repeats every day.
        assertEquals(Arrays.asList(0, 10, 10), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Firing the alarm delivers the saved broadcast to NotificationReceiver, and idling runs
        // it. Its notification must open MainActivity.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A stored remove-ads purchase goes on at once, without an ad or the timer.
        PrefsHelper.putBoolean2(app, "is_ads_removed", true);
        // With the stored flag, launch still reaches MainActivity, but no ad object or countdown
        // timer is created.
        SplashscreenActivity splash = launch(app);
        assertNull(SplashscreenActivity.Companion.getInterstitialAd());
        assertNull(splash.getTimer());
    }

    @Test
    public void leavingDuringTheCountdownAndComingBackAfterTheAdFailedOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        SplashscreenActivity.Companion.setInterstitialAd(null);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashscreenActivity> controller =
                Robolectric.buildActivity(SplashscreenActivity.class, launcher).create().start().postCreate(null).resume();
        SplashscreenActivity splash = controller.get();
        // The billing answer starts the countdown and the ad request.
        for (int i = 0; i < 20 && splash.getTimer() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(splash.getTimer());
        // The user leaves, the window is not shown, and then the ad has no fill.
        controller.pause().stop();
        // Idling while stopped lets the countdown and the failed ad finish. Nothing may start
        // while the window is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Resuming after that must start MainActivity.
        controller.restart().resume();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
