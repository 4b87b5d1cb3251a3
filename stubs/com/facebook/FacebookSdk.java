package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: remembers whether it was initialised.
 */
public final class FacebookSdk {
    private static boolean sInitialized;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    /**
     * The context is ignored in this stub, while the SDK reads the app's settings through it.
     */
    public static synchronized void sdkInitialize(Context context) {
        sInitialized = true;
    }
}
