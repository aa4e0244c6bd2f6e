package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase analytics, which no registry serves: one instance per process, sending
 * nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
