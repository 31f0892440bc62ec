package app.dialog.exit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the rate dialog rests on: whether the user has rated, how many uses the app has had, and
 * whether a rate or feedback prompt was shown in this run of the app.
 */
public final class RatePreferences {
    /**
     * Renaming the file or a key loses what earlier runs stored under the old name.
     */
    public static final String PREFS_NAME = "rate_preferences";
    public static final String KEY_RATED = "is_rated";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_RATE_SHOWN = "is_rate_shown";

    private final SharedPreferences prefs;

    public RatePreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // The splash clears this mark at each start, so it holds for one run of the app only.
    public void setRateShown(boolean shown) {
        prefs.edit().putBoolean(KEY_RATE_SHOWN, shown).apply();
    }

    public boolean hasShownFeedback() {
        // False before anything was stored, as on a fresh install.
        return prefs.getBoolean(KEY_RATE_SHOWN, false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean(KEY_RATED, rated).apply();
    }

    public boolean hasRated() {
        // Unrated until setRated(true) stores otherwise.
        return prefs.getBoolean(KEY_RATED, false);
    }

    public void incrementCount() {
        // Adds one to the stored count, starting from 0 when none was stored.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt(KEY_LAUNCH_COUNT, 0);
    }

    // Leaving through the exit dialog ends one use of the app, which counts toward ExitFlow's
    // threshold.
    public void markExitShown() {
        incrementCount();
    }
}
