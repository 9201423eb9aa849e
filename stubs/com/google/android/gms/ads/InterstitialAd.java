// Stand-in for the Google Mobile Ads interstitial, which can't be had here. There is no ad
// network: a load request makes the ad count as loaded, and showing it has nothing to show, so
// the listener is told at once that the ad was closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void d(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void c(e_2 request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void i() {
        loaded = false;
        if (listener != null)
            listener.B();
    }
}
