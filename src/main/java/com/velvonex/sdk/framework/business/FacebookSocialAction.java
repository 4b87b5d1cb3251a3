/*
 * Opens Facebook app-invite and link-share dialogs on the Context from the first newInstance call,
 * which is cast to Activity. That first call must therefore pass an Activity. Share results reach
 * the ApiCallBack as 300 for success, 301 for cancel and 302 for any failure. The share path
 * lazily initializes the SDK and a CallbackManager. The host must pass the share's activity result
 * into getCallbackManager() for the share callback to run.
 */
package com.velvonex.sdk.framework.business;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.iapi.common.ApiCallBack;
import com.velvonex.sdk.utils.Log;

public class FacebookSocialAction {
    private static FacebookSocialAction mInstance;
    private static Context mContext;
    /**
     * The request code the share callback is registered under; the share's activity result arrives
     * with this code.
     */
    public static final int SHARE_REQUEST_CODE = 1;
    private CallbackManager mCallbackManager;

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    private FacebookSocialAction() {
    }

    public static FacebookSocialAction newInstance(Context context) {
        if (null == mInstance) {
            mContext = context;
            mInstance = new FacebookSocialAction();
        }
        return mInstance;
    }

    private void initFacebook() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext);
        }
        if (mCallbackManager == null)
            mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * When the invite dialog is unavailable, this only logs and shows nothing. The preview image
     * is set only for a non-empty URL. No result is reported to the caller.
     */
    public void invite(String appLinkUrl, String previewImageUrl) {
        if (AppInviteDialog.canShow()) {
            Log.d("FacebookSocialAction invite");
            AppInviteContent.Builder builder = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl);
            if (previewImageUrl != null && !previewImageUrl.equals("")) {
                builder.setPreviewImageUrl(previewImageUrl);
            }
            AppInviteDialog.show((Activity) mContext, builder.build());
        } else {
            Log.d("FacebookSocialAction AppInviteDialog can not show");
        }
    }

    public void share(String contentTitle, String contentUrl, String contentDesc, String imageUrl,
                      final ApiCallBack apiCallBack) {
        // A null or empty link URL fails at once with 302 and an ErrorInfo message, before dialog
        // availability is checked.
        if (contentUrl != null && !contentUrl.equals("")) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                initFacebook();
                ShareDialog shareDialog = new ShareDialog((Activity) mContext);
                // The callback is registered before the dialog is shown, so the share result
                // already has a handler when it returns.
                shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d("FacebookSocialAction share onSuccess");
                        apiCallBack.onFinished(300, null);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FacebookSocialAction share onCancel");
                        apiCallBack.onFinished(301, null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                        Log.d("FacebookSocialAction share onError");
                        apiCallBack.onFinished(302, ErrorInfo.errorInfoToJsonObject(new ErrorInfo(error.getMessage())));
                    }
                }, SHARE_REQUEST_CODE);

                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentUrl(Uri.parse(contentUrl));
                // Title, description and image are set only when non-empty, so blank arguments
                // leave those fields unset.
                if (contentTitle != null && !contentTitle.equals("")) {
                    builder.setContentTitle(contentTitle);
                }
                if (contentDesc != null && !contentDesc.equals("")) {
                    builder.setContentDescription(contentDesc);
                }
                if (imageUrl != null && !imageUrl.equals("")) {
                    builder.setImageUrl(Uri.parse(imageUrl));
                }
                ShareLinkContent content = builder.build();
                shareDialog.show(content);
            } else {
                Log.d("FacebookSocialAction ShareDialog can not show");
                // When the share dialog cannot show, 302 is reported with null data, unlike the
                // empty-URL case, which carries an ErrorInfo.
                apiCallBack.onFinished(302, null);
            }
        } else {
            apiCallBack.onFinished(302, ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl 不能为空")));
        }
    }
}
