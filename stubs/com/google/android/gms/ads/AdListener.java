// Stand-in for the Google Mobile Ads listener, which can't be had here. B() is called when an
// interstitial is closed; the other events never come from the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void B() {
    }

    public void O() {
    }

    public void J() {
    }

    /** The ad failed to load. */
    public void H(l error) {
    }

    public void U() {
    }

    public void onAdClicked() {
    }
}
