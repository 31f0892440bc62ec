package app.dialog.exit;

import android.content.Context;

import app.devicetype.FeedbackDialogs;

/**
 * Opens the store or the feedback dialog depending on the rating result
 */
public final class RateResultCallback implements ExitDialogs.RateResultListener {
    public final Context context;

    public RateResultCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRateResult(int result) {
        // A result of 1 opens the store and 0 shows the feedback dialog; any other value, such as
        // -1 after a dismiss, does nothing.
        if (result == 1) {
            ExitDialogs.openStore(context);
        } else if (result == 0) {
            FeedbackDialogs.INSTANCE.showFeedbackDialog(context);
        }
    }
}
