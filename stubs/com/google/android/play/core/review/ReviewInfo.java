// Stand-in for Play Core's review info, which can't be had here: the go-ahead to launch one review
// flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
