/*
 * Stores and reads booleans in the private SharedPreferences file named PREFS_NAME. Each call
 * looks the file up again through getPrefs, so changing PREFS_NAME redirects later calls.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String PREFS_NAME = "CounterApp";

    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public static void putBoolean2(Context ctx, String key, boolean bool) {
        getPrefs(ctx).edit().putBoolean(key, bool).apply();
    }

    /**
     * A missing key reads as false, so hasKey is needed to tell an unset key from a stored false.
     */
    public static boolean getBoolean2(Context ctx, String key) {
        return getPrefs(ctx).getBoolean(key, false);
    }

    public static boolean hasKey(Context ctx, String key) {
        return getPrefs(ctx).contains(key);
    }
}
