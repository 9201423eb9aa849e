// Stand-in for Play Core's review info, part of the in-app review stand-in: the go-ahead to
// launch one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
