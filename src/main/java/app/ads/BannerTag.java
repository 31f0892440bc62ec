/*
 * Exposes a log tag built once as "Admob_" followed by the simple class name of BannerAds.
 */
package app.ads;

/**
 * Define Banner ads error TAG
 */

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public final class BannerTag {

    public static final String getTag() {
        return TAG;
    }

    public static final String TAG= "Admob_" + BannerAds.class.getSimpleName();
}
