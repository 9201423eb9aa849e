// Stand-in for the Google Mobile Ads load error, which can't be had here.
package com.google.android.gms.ads;

public final class LoadAdError {
}
