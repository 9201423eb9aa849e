// Stand-in for Firebase Analytics, which can't be had here: each event is written to the log and
// kept in memory, in the order logged.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public final List<String> events = new ArrayList<>();

    /** Logs the event with its parameters. */
    public void a(String name, Bundle params) {
        String event = name + " " + params;
        Log.i("FirebaseAnalytics", event);
        events.add(event);
    }
}
