package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat: asks the framework activity for the
 * permissions.
 */
public final class ActivityCompat {

    private ActivityCompat() {
    }

    /**
     * Unlike the support library, no fallback below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
