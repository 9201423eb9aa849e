// Stand-in for the Google Play services task failure listener, which can't be had here.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
