/*
 * Only logs; unlike the Facebook SDK, it neither queues nor uploads events nor records app
 * sessions.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: writes each event it is given to the log.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final Context mContext;

    private AppEventsLogger(Context context) {
        mContext = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.d(TAG, "newLogger " + context);
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName + " (" + mContext + ")");
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, "logEvent " + eventName + " valueToSum=" + valueToSum + " parameters=" + parameters
                + " (" + mContext + ")");
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context);
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context);
    }
}
