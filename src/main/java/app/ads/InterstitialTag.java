/*
 * Exposes a log tag built once as "Admob_" followed by the simple class name of InterstitialAds.
 */
package app.ads;

/**
 * Define Interstitial ads error TAG
 */
@SuppressWarnings("SpellCheckingInspection")
public final class InterstitialTag {

    public static final String getTag() {
        return TAG;
    }

    public static final String TAG= "Admob_" + InterstitialAds.class.getSimpleName();

}
