package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener (com.google.android.gms.ads.AdListener; its shrunk name is
 * d.i.b.b.a.a): the callbacks its callers override, doing nothing by default. f: loaded, g: failed
 * to load (also told as onAdFailedToLoad), i: opened, j: closed, k: left the app.
 */
public class AdListener {
    public void f() {
    }

    public void g(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void i() {
    }

    public void j() {
    }

    public void k() {
    }
}
