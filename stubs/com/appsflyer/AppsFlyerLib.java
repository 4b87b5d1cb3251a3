/*
 * Only logs each call; unlike the AppsFlyer SDK, it sends nothing and tracks nothing.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: writes what it is given to the log.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib sInstance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void setCustomerUserId(String customerUserId) {
        Log.d(TAG, "setCustomerUserId " + customerUserId);
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "startTracking " + application + " devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues + " (" + context + ")");
    }
}
