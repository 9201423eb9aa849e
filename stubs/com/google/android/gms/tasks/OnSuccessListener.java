// Stand-in for the Google Play services task success listener, which can't be had here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
