package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's InterstitialAd (com.google.android.gms.ads.InterstitialAd). It has no
 * ads: a request is answered on the main looper with "no fill", nothing is ever loaded or shown,
 * and nothing reaches a network.
 */
public class InterstitialAd {
    /** The SDK's error code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Tells the listener set by then, on the main looper, that no ad was filled. */
    public void loadAd(AdRequest request) {
        // Always reports no fill; the real SDK fetches an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** No ad is loaded, so there is nothing to show. */
    public void show() {
    }
}
