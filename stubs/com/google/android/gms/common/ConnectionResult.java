package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: why a connection failed.
 */
public class ConnectionResult {
    private final String mErrorMessage;

    public ConnectionResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
