// Stand-in for Play Core's in-app review manager. The review is a Play Store service, which
// isn't here: a request always gets a review info, and launching the flow records the activity it
// was launched over and ends at once.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class ReviewManager {

    public static final List<Activity> launchedOver = new ArrayList<>();

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedOver.add(activity);
        return new Task<>(null);
    }
}
