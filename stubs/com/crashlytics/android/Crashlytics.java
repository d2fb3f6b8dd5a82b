/* Stand-in for Crashlytics, a crash-report service (not served by the package registries here):
 * it writes messages and exceptions to android.util.Log and reports nothing anywhere. */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}
