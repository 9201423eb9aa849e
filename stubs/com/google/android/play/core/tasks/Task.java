// Stand-in for a Play Core task, part of the in-app review stand-in: one that has already
// succeeded, and tells each completion listener as it is added.
package com.google.android.play.core.tasks;

public final class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
