package d.i.b.b.a;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for the ads SDK's InterstitialAd under its shrunk name, with its shrunk members: f sets
 * the ad unit id, c requests an ad (answered "no fill", see InterstitialAd), d sets the listener.
 */
public class h_2 extends InterstitialAd {
    public h_2(Context context) {
        super(context);
    }

    public void f(String adUnitId) {
    }

    public void c(c_2 request) {
        requestAd();
    }

    public void d(a listener) {
        setAdListener(listener);
    }
}
