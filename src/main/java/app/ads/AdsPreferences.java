package app.ads;

import android.content.Context;

import app.widget.PrefsHelper;

@SuppressWarnings({"unused", "deprecation"})
public class AdsPreferences {
    // The result does not depend on stored preferences: the lookups run, but true is always
    // returned.
    public static boolean isAdsRemoved(Context context) {
        // both preference lookups are made, ads are always reported as removed
        PrefsHelper.hasKey(context, "is_ads_removed");
        PrefsHelper.getBoolean(context, "is_ads_removed");
        return true;
    }
}
