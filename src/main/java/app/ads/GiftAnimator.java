/*
 * Shows the gift frame, starts an endless swing on the gift and, on each tap of the gift, plays
 * the blast and asks InterstitialAds for an interstitial with this object as its listener. The
 * returned ad is kept in interstitialAd, and onAdLoaded shows that kept ad, so the field and the
 * listener callbacks work as a pair.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the gift in its frame and keeps it swinging; a tap on the gift plays the blast and shows
 * an interstitial through InterstitialAds once one has loaded.
 */
public final class GiftAnimator implements InterstitialAds.InterstitialListener {

    private InterstitialAd interstitialAd;

    public GiftAnimator(final Activity activity, ImageView giftView, final ImageView blastView, FrameLayout frame) {
        frame.setVisibility(View.VISIBLE);
        giftView.setVisibility(View.VISIBLE);
        blastView.setVisibility(View.GONE);
        // Rotation runs from -15 to 15 degrees in 600 ms and REVERSE brings it back, so one full
        // swing takes 1200 ms.
        ObjectAnimator swing = ObjectAnimator.ofFloat(giftView, View.ROTATION, -15f, 15f);
        swing.setDuration(600);
        swing.setRepeatCount(ValueAnimator.INFINITE);
        swing.setRepeatMode(ValueAnimator.REVERSE);
        // Auto-cancel ends this swing when another ObjectAnimator starts on the same view and
        // property, so a second GiftAnimator on the same gift replaces it rather than stacking.
        swing.setAutoCancel(true);
        swing.start();
        giftView.setOnClickListener(view -> {
            blastView.setVisibility(View.VISIBLE);
            // Scale and alpha are reset before animating, so every tap restarts the blast from
            // nothing at full opacity.
            blastView.setScaleX(0f);
            blastView.setScaleY(0f);
            blastView.setAlpha(1f);
            blastView.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(500).start();
            interstitialAd = InterstitialAds.Companion.getInstance().loadInterstitial(activity, this);
        });
    }

    @Override
    public void onAdLoaded() {
        interstitialAd.show();
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad() {
    }
}
