package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's AppInviteDialog: starts the invite screen with the invite's app
 * link (and preview image, when set); an invite gives no result.
 */
public class AppInviteDialog {
    public static final String ACTION_INVITE = "com.facebook.APP_INVITE";
    public static final String EXTRA_APPLINK_URL = "applink_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "preview_image_url";

    private AppInviteDialog() {
    }

    /**
     * This is always true in this stub, while the SDK checks that the device can show the dialog.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(ACTION_INVITE);
        intent.putExtra(EXTRA_APPLINK_URL, content.getApplinkUrl());
        if (content.getPreviewImageUrl() != null) {
            intent.putExtra(EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
        }
        activity.startActivity(intent);
    }
}
