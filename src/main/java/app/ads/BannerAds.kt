package app.ads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import d.i.b.b.a.c_2

/**
 * Banner ads: loads one banner into the given container, and destroys it again.
 */
object BannerAds {
    private var adView: AdView? = null

    fun load(context: Context, container: FrameLayout) {
        destroy()
        adView = AdView(context)
        container.removeAllViews()
        container.addView(adView)
        adView!!.loadAd(c_2.a().d())
    }

    fun destroy() {
        adView?.destroy()
        adView = null
    }
}
