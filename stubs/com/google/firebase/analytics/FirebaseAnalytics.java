/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). The served library
 * can't record here: without Google Play services it drops every event. This one keeps the logged
 * events on this machine, in the log and in memory; nothing leaves it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final List<String> mEvents = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        mEvents.add(name);
    }

    /** The names of the events logged so far, in order. */
    public synchronized List<String> events() {
        return new ArrayList<>(mEvents);
    }
}
