// Stand-in for Play Core's review manager factory, part of the in-app review stand-in.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
