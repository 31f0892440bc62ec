package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads SDK's banner view (com.google.android.gms.ads.AdView). It has no ads: a
 * load gets no fill, so the view stays empty, and nothing reaches a network.
 */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Does nothing here; the real AdView requests an ad and reports to its AdListener.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
