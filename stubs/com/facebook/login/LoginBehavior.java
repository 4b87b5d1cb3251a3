package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginBehavior: how the login screen is reached.
 */
public enum LoginBehavior {
    /**
     * This stub has only NATIVE_ONLY, while the SDK also has NATIVE_WITH_FALLBACK, WEB_ONLY and
     * others.
     */
    NATIVE_ONLY
}
