/*
 * Keeps an open-session count and ignores the API key, unlike Flurry, which identifies the app by
 * it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics, which no registry serves: sessions and events go to the log and
 * reach no network.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.d(TAG, "session started (" + openSessions + " open) for " + context.getClass().getSimpleName());
    }

    public static synchronized void onEndSession(Context context) {
        openSessions = Math.max(0, openSessions - 1);
        Log.d(TAG, "session ended (" + openSessions + " open) for " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, eventId + " " + parameters);
    }
}
