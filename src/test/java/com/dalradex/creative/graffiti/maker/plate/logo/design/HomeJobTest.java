/*
 * Robolectric tests of the home screen. openHome resets the static ExitDialogs.selectedRating,
 * builds a fresh MainActivity, and moves the clock past the single-click delay. click taps a view
 * and runs the looper; nextStarted takes the intent the tap started and pauses and resumes home;
 * back presses back and returns the dialog that shows; smiley taps one face in that dialog. Which
 * dialog back shows depends on what RatePreferences holds, so the rate tests set it up before
 * calling back.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiActivity;
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity;
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MyCreationActivity;
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.PolicyActivity;
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.TextInputActivity;
import com.dalradex.creative.graffiti.maker.plate.logo.design.rateandfeedback.library_feedback.DeviceInfo;
import com.example.appcenter.MoreAppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import app.dialog.exit.ExitDialogs;
import app.dialog.exit.RatePreferences;
import app.widget.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openHome() {
        app = RuntimeEnvironment.getApplication();
        // A static keeps its value between tests in one JVM, so it is reset before each home is
        // built.
        ExitDialogs.selectedRating = -1;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Single clicks count from one second on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private void click(int id) {
        // The result of performClick is not checked, so a view without a listener fails later,
        // when nothing was started.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Pausing and resuming home acts out leaving it and coming back before the next tap.
        controller.pause().resume();
        return next.getComponent().getClassName();
    }

    private Dialog back() {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Each call presses back again, so each face is tapped on a freshly shown dialog.
     */
    private void smiley(int smiley) {
        ((ViewGroup) back().findViewById(R.id.rate_smile_rating)).getChildAt(smiley).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesStartTheirScreens() {
        click(R.id.main_activity_img_CreateLogo);
        assertEquals(GraffitiActivity.class.getName(), nextStarted());
        click(R.id.main_activity_img_CreateGraffiti);
        assertEquals(TextInputActivity.class.getName(), nextStarted());
        // My Creation is tapped only after the storage permissions are granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.main_activity_img_MyCreation);
        assertEquals(MyCreationActivity.class.getName(), nextStarted());
        click(R.id.main_activity_img_More_App);
        assertEquals(MoreAppsActivity.class.getName(), nextStarted());
    }

    @Test
    public void removeAdsConfirmsAndStartsThePurchaseWhichStaysUnpaid() {
        click(R.id.main_activity_img_RemoveAds);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.remove_ad_msg), shadowOf(confirm).getMessage().toString());
        // Confirming starts the purchase.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The newest dialog differs from the confirm dialog and is not showing.
        assertTrue(progress != confirm && !progress.isShowing());
        controller.pause().resume();
        // With no purchase recorded, the remove-ads button stays visible after a resume.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_activity_img_RemoveAds).getVisibility());

        // Setting the is_ads_removed preference directly and resuming hides remove ads, more apps
        // and the ad container.
        PrefsHelper.putBoolean2(app, "is_ads_removed", true);
        controller.pause().resume();
        for (int id : new int[] {R.id.main_activity_img_RemoveAds, R.id.main_activity_img_More_App, R.id.ad_view_container}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        click(R.id.main_activity_img_PrivacyPolicy);
        Intent next = shadowOf(main).getNextStartedActivity();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        WebView web = policy.findViewById(R.id.web);
        // The page is loaded from the app's assets, and that asset must exist.
        assertEquals("file:///android_asset/PrivacyPolicyForGrifftyMakerApp.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("PrivacyPolicyForGrifftyMakerApp.html"));
        // The back control finishes the policy screen.
        policy.findViewById(R.id.policy_activity_relative_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogWhoseYesFinishes() {
        back().findViewById(R.id.exit_btn_yes).performClick();
        assertTrue(main.isFinishing());
        // One exit through yes leaves the launch count at 1.
        assertEquals(1, new RatePreferences(app).getLaunchCount());
    }

    @Test
    public void rateDialogOpensTheStoreOrTheFeedbackMail() {
        RatePreferences prefs = new RatePreferences(app);
        // Five counts, with no exits shown, are enough here for back to show the rate dialog.
        for (int i = 0; i < 5; i++) {
            prefs.incrementCount();
        }
        // Face 4, the fifth, opens the store page for this package.
        smiley(4);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // Face 1, the second, opens a feedback dialog instead.
        smiley(1);
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        // Sending empty feedback only shows a toast, and the dialog stays open.
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((EditText) shadowOf(feedback).getView()).setText("Nice app");
        // With text entered, a mail intent is started whose body begins with the text and contains
        // DEVICE_TYPE: .
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Nice app") && body.contains("DEVICE_TYPE: "));
    }

    @Test
    public void rateDialogOnlyWhenItsConditionsHold() {
        RatePreferences prefs = new RatePreferences(app);
        // Four exits shown with a zero count still give the exit dialog.
        for (int i = 0; i < 4; i++) {
            prefs.markExitShown();
        }
        assertNotNull(back().findViewById(R.id.exit_btn_yes));
        // One count, together with four exits shown, is enough for the rate dialog.
        prefs.incrementCount();
        assertNotNull(back().findViewById(R.id.rate_smile_rating));
        // Once rated, the exit dialog comes back.
        prefs.setRated(true);
        assertNotNull(back().findViewById(R.id.exit_btn_yes));
        prefs.setRated(false);
        // Rate shown alone, with rated cleared, also brings the exit dialog back.
        prefs.setRateShown(true);
        assertNotNull(back().findViewById(R.id.exit_btn_yes));
    }

    @Test
    @Config(qualifiers = "large")
    public void deviceInfoAnswersEachDetail() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // Locale and zone are JVM-wide defaults, set here and restored in finally so that later
        // tests are not affected.
        try {
            Locale.setDefault(Locale.GERMANY);
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // 2048 << 20 bytes is 2048 MiB and 512 << 20 bytes is 512 MiB, expected as 2048 MB and
            // 512 MB.
            memory.totalMem = 2048L << 20;
            memory.availMem = 512L << 20;
            shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
            // Deutsch is the German language name in the German locale.
            String[] expected = {"Deutsch", "Asia/Tokyo", "2048 MB", "512 MB", Build.VERSION.RELEASE,
                    String.valueOf(Build.VERSION.SDK_INT), "Tablet"};
            // expected is indexed by each constant's ordinal, so its order must match the order of
            // DeviceInfo.Device.
            for (DeviceInfo.Device device : DeviceInfo.Device.values()) {
                assertEquals(expected[device.ordinal()], DeviceInfo.getDeviceInfo(app, device));
            }
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
