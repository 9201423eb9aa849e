// Stand-in for a Google Play services task, which can't be had here: one that has already
// succeeded, and tells each success listener of its result as it is added.
package com.google.android.gms.tasks;

public final class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }

    // A task that has succeeded never calls a failure listener.
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
