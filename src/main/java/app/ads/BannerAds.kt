package app.ads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Banner ads: loads one banner into the given container, and destroys it again.
 */
object BannerAds {
    private var adView: AdView? = null

    fun load(context: Context, container: FrameLayout) {
        // Destroys the earlier banner first, so at most one AdView is held and loading at a time.
        destroy()
        adView = AdView(context)
        container.removeAllViews()
        container.addView(adView)
        adView!!.loadAd(AdRequest.Builder().build())
    }

    fun destroy() {
        adView?.destroy()
        adView = null
    }
}
