package app.util;

import android.content.Context;

public final class AppLog {
    // Fills in the class name of the context as TAG when bit 2 of the mask is set.
    public static void logDebug$default(Context context, String message, String TAG, int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            TAG = context.getClass().getSimpleName();
        }
        log(context, message, TAG);
    }

    /**
     * Every logDebug call ends here.
     */
    public static final void log(Context context, String message, String TAG) {
        // Intentionally writes nothing.
    }
}
