// Stand-in for Play Core's task completion listener, part of the in-app review stand-in.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
