package com.velvonex.sdk.utils;

/**
 * SDK log with one tag; VelvonexSDK.init turns it on or off from the VELVONEX_DEBUG meta-data.
 */
public class Log {
    private static final String TAG = "VelvonexSDK";
    /**
     * On by default, so lines logged before VelvonexSDK.init are printed.
     */
    private static boolean enable = true;

    public static void enableLog() {
        enable = true;
    }

    public static void disableLog() {
        enable = false;
    }

    public static void d(String msg) {
        // The flag gates only this class; direct android.util.Log calls print regardless.
        if (enable) android.util.Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (enable) android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (enable) android.util.Log.e(TAG, msg);
    }
}
