package app.ads;

import android.content.Context;

import app.widget.PrefsHelper;

@SuppressWarnings({"unused", "deprecation"})
public class AdsPreferences {
    // Answers what is stored under "is_ads_removed"; a missing key reads as false.
    public static boolean isAdsRemoved(Context context) {
        PrefsHelper.hasKey(context, "is_ads_removed");
        return PrefsHelper.getBoolean2(context, "is_ads_removed");
    }
}
