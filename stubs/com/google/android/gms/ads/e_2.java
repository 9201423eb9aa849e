// Stand-in for the Google Mobile Ads request and its builder, which can't be had here.
package com.google.android.gms.ads;

public final class e_2 {

    public static final class a {

        /** Builds the request. */
        public e_2 d() {
            return new e_2();
        }
    }
}
