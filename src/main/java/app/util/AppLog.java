package app.util;

import android.content.Context;

public final class AppLog {
    // Fills in the class name of the context as tag when bit 2 of the mask is set.
    public static void logDebugWithDefaults(Context context, String message, String tag, int defaultsMask, Object marker) {
        if ((defaultsMask & 2) != 0) {
            tag = context.getClass().getSimpleName();
        }
        log(context, message, tag);
    }

    /**
     * Every logDebug call ends here.
     */
    public static final void log(Context context, String message, String tag) {
        // Intentionally writes nothing.
    }
}
