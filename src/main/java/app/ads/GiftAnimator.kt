package app.ads

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import d.i.b.b.a.h_2

/**
 * Shows the gift in its frame and keeps it swinging; a tap on the gift plays the blast and shows
 * an interstitial through InterstitialAds once one has loaded.
 */
class GiftAnimator(
    private val activity: Activity,
    private val giftView: ImageView,
    private val blastView: ImageView,
    frame: FrameLayout
) : InterstitialAds.InterstitialListener {

    private var interstitialAd: h_2? = null

    init {
        frame.visibility = View.VISIBLE
        giftView.visibility = View.VISIBLE
        blastView.visibility = View.GONE
        ObjectAnimator.ofFloat(giftView, View.ROTATION, -15f, 15f).apply {
            duration = 600
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            setAutoCancel(true)
            start()
        }
        giftView.setOnClickListener {
            blastView.visibility = View.VISIBLE
            blastView.scaleX = 0f
            blastView.scaleY = 0f
            blastView.alpha = 1f
            blastView.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(500).start()
            interstitialAd = InterstitialAds.Companion.getInstance().loadInterstitial(activity, this)
        }
    }

    override fun onAdLoaded() {
        interstitialAd?.i()
    }

    override fun onAdClosed() {}

    override fun onAdFailedToLoad() {}
}
