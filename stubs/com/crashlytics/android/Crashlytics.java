/*
 * Stand-in for Crashlytics (a hosted crash-report service, not served here): the app's calls only
 * write to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
