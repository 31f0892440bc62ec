package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdRequest (com.google.android.gms.ads.AdRequest), with its Builder. It
 * holds nothing: no request leaves the stand-in.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
