// Stand-in for the Google Mobile Ads listener, which can't be had here. onAdClosed() is called
// when an interstitial is closed; the other events never come from the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }
}
