package com.velvonex.sdk.utils;

public class TimeUtil {

    /**
     * Seconds since the epoch.
     */
    public static long unixTime() {
        // Truncates: 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }
}
