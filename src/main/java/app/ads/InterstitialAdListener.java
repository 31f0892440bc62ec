package app.ads;

import com.google.android.gms.ads.AdListener;

@SuppressWarnings({"unused", "WeakerAccess", "MemberVisibilityCanBePrivate"})
public final class InterstitialAdListener extends AdListener {

    public final InterstitialAds.InterstitialListener listener;

    public InterstitialAdListener(InterstitialAds.InterstitialListener listener) {
        super();
        this.listener = listener;
    }

    // Forwards the loaded event; the tag value is not used.
    @Override
    public void onAdLoaded() {
        String tag = InterstitialTag.getTag();
        listener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        InterstitialTag.getTag();
        String log = "onAdFailedToLoad: Interstitial, Ad failed to load : " + errorCode;

        listener.onAdFailedToLoad();
    }

    // The opened and left-application callbacks do nothing and are not forwarded.
    @Override
    public void onAdOpened() {
        String tag = InterstitialTag.getTag();
    }

    @Override
    public void onAdClosed() {
        String tag = InterstitialTag.getTag();
        listener.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        String tag = InterstitialTag.getTag();
    }
}
