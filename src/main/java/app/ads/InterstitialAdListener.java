package app.ads;

@SuppressWarnings({"unused", "WeakerAccess", "MemberVisibilityCanBePrivate"})
public final class InterstitialAdListener extends d.i.b.b.a.a {

    public final InterstitialAds.InterstitialListener listener;

    public InterstitialAdListener(InterstitialAds.InterstitialListener listener) {
        super();
        this.listener = listener;
    }

    // Forwards the loaded event; the tag value is not used.
    @Override // d.i.b.b.a.a;
    public void f() {
        String tag = InterstitialTag.getTag();
        listener.onAdLoaded();
    }

    @Override // d.i.b.b.a.a;
    public void g(int errorCode) {
        InterstitialTag.getTag();
        String log = "onAdFailedToLoad: Interstitial, Ad failed to load : " + errorCode;

        listener.onAdFailedToLoad();
    }

    // Callbacks i and k do nothing and are not forwarded.
    @Override // d.i.b.b.a.a;
    public void i() {
        String tag = InterstitialTag.getTag();
    }

    @Override // d.i.b.b.a.a;
    public void j() {
        String tag = InterstitialTag.getTag();
        listener.onAdClosed();
    }

    @Override // d.i.b.b.a.a;
    public void k() {
        String tag = InterstitialTag.getTag();
    }
}
