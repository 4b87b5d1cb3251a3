package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge: there is no JS engine, so the script it
 * is given is written to the log.
 */
public final class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
