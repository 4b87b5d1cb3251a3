package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: starts the share screen for a result under the
 * request code given to {@link #registerCallback}; the result, passed through the
 * CallbackManager, decides the outcome: RESULT_CANCELED cancels, an {@link #EXTRA_ERROR} is an
 * error, RESULT_OK otherwise succeeds, any other result code is an error.
 */
public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    /** The link's URL (a String), on the Intent that starts the share screen. */
    public static final String EXTRA_CONTENT_URL = "content_url";
    /** The title, description and image URL (Strings), on the same Intent when set. */
    public static final String EXTRA_CONTENT_TITLE = "content_title";
    public static final String EXTRA_CONTENT_DESCRIPTION = "content_description";
    public static final String EXTRA_IMAGE_URL = "image_url";
    /** An error message, on the result Intent. */
    public static final String EXTRA_ERROR = "error";

    private final Activity mActivity;
    private int mRequestCode;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * This is always true for any content type, while the SDK checks both the type and the device.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<Sharer.Result> callback, int requestCode) {
        mRequestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        handleResult(resultCode, data, callback);
                    }
                });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_CONTENT_URL, String.valueOf(content.getContentUrl()));
        if (content.getContentTitle() != null) {
            intent.putExtra(EXTRA_CONTENT_TITLE, content.getContentTitle());
        }
        if (content.getContentDescription() != null) {
            intent.putExtra(EXTRA_CONTENT_DESCRIPTION, content.getContentDescription());
        }
        if (content.getImageUrl() != null) {
            intent.putExtra(EXTRA_IMAGE_URL, content.getImageUrl().toString());
        }
        // Without registerCallback this is 0 here, while the SDK's dialog falls back to its own
        // share request code.
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    private static void handleResult(int resultCode, Intent data, FacebookCallback<Sharer.Result> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onError(new FacebookException("Share failed with result code " + resultCode));
        }
    }
}
