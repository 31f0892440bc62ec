package app.dialog.exit;

import android.content.Context;

/**
 * Main class that user will interact when app is about to exit
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class ExitFlow {
    // Minimum launch count before the rate dialog is offered.
    public static int threshold = 5;
    public static final ExitFlow INSTANCE = new ExitFlow();

    public final void showRateOrExit(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        RatePreferences rateDialogPref = new RatePreferences(context);
        /*
         * show rate dialog if not rated yet, count reached threshold and feedback was not shown
         */
        if (!rateDialogPref.hasRated() &&
                rateDialogPref.getLaunchCount() >= threshold &&
                !rateDialogPref.hasShownFeedback()) {
            ExitDialogs.showRateDialog(context, new RateResultCallback(context));
        } else {
            ExitDialogs.showExitDialog(context);
        }
    }
}
