// Stand-in for Play Core's review manager factory, which can't be had here.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    public static ReviewManager a(Context context) {
        return new ReviewManager();
    }
}
