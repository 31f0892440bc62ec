package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener (com.google.android.gms.ads.AdListener): the callbacks its
 * callers override, doing nothing by default.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
