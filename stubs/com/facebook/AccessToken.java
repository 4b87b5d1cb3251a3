package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the logged-in account's user id. The current token
 * is set by a successful login and cleared by LoginManager.logOut.
 */
public final class AccessToken {
    /**
     * The token is held only in memory here, while the SDK also caches the current token across
     * restarts.
     */
    private static AccessToken sCurrent;

    private final String mUserId;

    public AccessToken(String userId) {
        mUserId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + mUserId + "}";
    }
}
