// Stand-in for Firebase Analytics, a service that isn't here: each event is written to the log and
// kept in memory, in the order logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Kept whatever the name; Firebase drops events with invalid names.
        String event = name + " " + params;
        Log.i("FirebaseAnalytics", event);
        events.add(event);
    }
}
