package com.torrenix.torrenixSdk.cpi;

import android.content.Context;

/**
 * Entry point of the install tracking.
 */
public class Torrenix {

    /**
     * Records the first execution and, until the install is tracked, sends the install conversion
     * off the main thread (the advertising id may not be read on it).
     */
    public static void trackApplication(final int appId, Context context) {
        final Tracker tracker = new Tracker(context);
        tracker.setFirstExecution();
        if (!tracker.isTracked()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tracker.sendFirstExecutionData(appId, Tracker.INSTALL_CONVERSION);
                }
            }).start();
        }
    }
}
