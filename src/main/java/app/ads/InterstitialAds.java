/*
 * Keeps one shared InterstitialAds object, created lazily by Companion.getInstance, and builds
 * interstitial ads for callers. Companion.getInstance checks for the object again under a class
 * lock before creating it. loadInterstitial makes a new ad on each call and sets its unit ID from
 * resources. It sends a request only while AdsFlags is enabled, and routes the ad's events to the
 * caller's listener through InterstitialAdListener.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;

/**
 * Singleton Interstitial Ads
 * Creates and returns a InterstitialAd instance
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class InterstitialAds {
    public static InterstitialAds instance = null;
    public static final Companion Companion = new Companion();

    public interface InterstitialListener {
        void onAdClosed();
        void onAdLoaded();
        void onAdFailedToLoad();
    }

    /**
     * instance synchronize function
     *
     * this is thread safe
     */
    public static final class Companion {
        public final InterstitialAds getInstance() {
            // The second check inside the lock stops two threads that both saw null from each
            // creating an object.
            if (InterstitialAds.getInstance() == null) {
                synchronized (InterstitialAds.class) {
                    if (InterstitialAds.getInstance() == null) {
                        InterstitialAds.setInstance(new InterstitialAds());
                    }
                }
            }
            return InterstitialAds.getInstance();
        }
    }
    public static final InterstitialAds getInstance() {
        return instance;
    }

    public static final void setInstance(InterstitialAds newInstance) {
        instance = newInstance;
    }


    public final InterstitialAd loadInterstitial(Context context, InterstitialAds.InterstitialListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitialad_id));
        // When ads are disabled, the ad is returned with no request, so no loaded or failed event
        // follows.
        if (AdsFlags.INSTANCE.isEnabled()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        interstitialAd.setAdListener(new InterstitialAdListener(adListener));
        return interstitialAd;
    }

}
