// Stand-in for Play Core's in-app review manager, which can't be had here. There is no store to
// show the review in: a request always gets a review info, and launching the flow records the
// activity it was launched over and ends at once.
package com.google.android.play.core.review;

import android.app.Activity;

import d.b.b.c.a.e.Task;

import java.util.ArrayList;
import java.util.List;

public final class ReviewManager {

    public static final List<Activity> launchedOver = new ArrayList<>();

    /** Requests the review flow. */
    public Task<ReviewInfo> b() {
        return new Task<>(new ReviewInfo());
    }

    /** Launches the review flow over the activity. */
    public Task<Void> a(Activity activity, ReviewInfo reviewInfo) {
        launchedOver.add(activity);
        return new Task<>(null);
    }
}
