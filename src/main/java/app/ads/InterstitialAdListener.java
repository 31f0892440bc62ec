/*
 * Adapts the ads library's AdListener to InterstitialAds.InterstitialListener. It forwards the
 * loaded, failed and closed events to the listener given at construction.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

@SuppressWarnings({"unused", "WeakerAccess", "MemberVisibilityCanBePrivate"})
public final class InterstitialAdListener extends AdListener {

    public final InterstitialAds.InterstitialListener listener;

    // listener must be non-null, because each forwarding callback calls it directly.
    public InterstitialAdListener(InterstitialAds.InterstitialListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is dropped, so the listener learns only that loading failed.
        listener.onAdFailedToLoad();
    }

    // The opened and left-application callbacks do nothing and are not forwarded.
    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
    }
}
