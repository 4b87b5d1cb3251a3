/*
 * Sends the statistics module's messages to Android's log under the single tag Datum, at debug,
 * warning or error level.
 */
package com.selvalin.sdk.datum;

/**
 * Log of the statistics module.
 */
public class Log {
    private static final String TAG = "Datum";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
