package app.ads;

import android.content.Context;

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
        /**
         * Double-checked creation under the class lock; the instance field is not volatile.
         */
        public final InterstitialAds getInstance() {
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


    // A new ad object is built on every call; the ad request runs only while AdsFlags is enabled.
    public final d.i.b.b.a.h_2 loadInterstitial(Context mContext, InterstitialAds.InterstitialListener adListener) {
        d.i.b.b.a.h_2 mInterstitialAd = new d.i.b.b.a.h_2(mContext);
        mInterstitialAd.f(mContext.getString(R.string.admob_interstitialad_id));
        if (AdsFlags.INSTANCE.isEnabled()) {
            mInterstitialAd.c(new d.i.b.b.a.c_2.a().d());
        }
        // The listener is attached after the request call.
        mInterstitialAd.d(new InterstitialAdListener(adListener));
        return mInterstitialAd;
    }

}
