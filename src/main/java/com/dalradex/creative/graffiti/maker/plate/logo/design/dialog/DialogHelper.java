package com.dalradex.creative.graffiti.maker.plate.logo.design.dialog;

import android.app.Activity;

import app.dialog.exit.ExitDialogs;
import app.dialog.exit.RatePreferences;
import app.dialog.exit.RateResultCallback;

/**
 * The rate prompt at the splash.
 */
public final class DialogHelper {
    public static final DialogHelper instance = new DialogHelper();

    /**
     * True while no rate or feedback prompt was shown in this run of the app; the splash then goes
     * on to billing and the home screen.
     */
    public boolean isRateNotShown(Activity activity) {
        // Reads the stored mark afresh on each call.
        return !new RatePreferences(activity).hasShownFeedback();
    }

    // Marks the prompt as shown for this run; the rating opens the store or the feedback dialog.
    public void showRate(Activity activity) {
        // Marked before the dialog shows, so the mark holds even if the dialog is left without a
        // choice.
        new RatePreferences(activity).setRateShown(true);
        ExitDialogs.showRateDialog(activity, new RateResultCallback(activity));
    }
}
