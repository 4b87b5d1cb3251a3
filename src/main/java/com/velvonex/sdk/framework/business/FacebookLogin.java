/*
 * Runs Facebook login from a fragment and turns the result into a server request. It does a plain
 * login through AccountAction.otherPlatformLogin, or, when the bundle's login_type is 5, binds the
 * Facebook id to the user in the bundle through bindOtherPlatform. initFacebook lazily creates the
 * CallbackManager and LoginManager and reads the current token; login uses that token to log out
 * any earlier session first. The hosting screen must pass activity results to getCallbackManager()
 * for the registered callback to run. Cancel and error go straight to the WrapCallBack; server
 * outcomes come back through the helper.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.UrlParmasUtil;

import java.util.Arrays;

public class FacebookLogin implements ILogin {

    /**
     * Created on the first initFacebook call and passed to registerCallback. getCallbackManager
     * exposes it so the host can deliver activity results.
     */
    private CallbackManager mCallbackManager;
    private LoginManager mLoginManager;
    /**
     * The token current at the latest initFacebook call, used only to decide whether to log out
     * before logging in.
     */
    private AccessToken mAccessToken;

    public FacebookLogin() {

    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    @Override
    public void login(Context context, Bundle bundle, WrapCallBack callBack) {

    }

    @Override
    public void login(Bundle bundle, WrapCallBack callBack) {

    }

    @Override
    public void login(final Fragment fragment, final Bundle bundle, final WrapCallBack callBack) {
        FileUtil.writeLogToFile(fragment.getActivity(), getClass() + " -- facebook login begin");

        initFacebook(fragment.getActivity());
        // Logging out an existing session first makes each call run a fresh Facebook login instead
        // of keeping the old token.
        if (mAccessToken != null) {
            mLoginManager.logOut();
        }

        mLoginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        mLoginManager.setLoginBehavior(LoginBehavior.NATIVE_ONLY);
        mLoginManager.logInWithReadPermissions(fragment, Arrays.asList("public_profile", "user_friends"));
        mLoginManager.logInWithPublishPermissions(fragment, Arrays.asList("publish_actions"));
        // This callback runs only once the host routes the login activity result through
        // mCallbackManager.
        mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Assumes the fragment is a BaseFragment, whose dialog shows progress while the
                // server request runs.
                BaseFragment baseFragment = (BaseFragment) fragment;
                // login_type 5 selects binding. Any other value does a login, including a missing
                // key, which reads as -1.
                if (bundle.getInt("login_type", -1) == 5) {
                    FileUtil.writeLogToFile(fragment.getActivity(), getClass() + " -- bind facebook account request");
                    Log.d("bind facebook account request");
                    // The account to bind is parsed from the user_info JSON in the bundle, not
                    // taken from AccountManager's cache.
                    UserInfo userInfo = AccountManager.newInstance(fragment.getActivity()).jsonToUserInfo(bundle
                            .getString("user_info"));
                    String userName = userInfo.getUserName();

                    Bundle bindBundle = new Bundle();
                    bindBundle.putString("user_name", userName);
                    bindBundle.putString("open_id", loginResult.getAccessToken().getUserId());
                    bindBundle.putString("platform", "2");
                    bindBundle.putString("jh_app_id", SdkInfo.newInstance(fragment.getActivity()).getAppId());
                    bindBundle.putString("time", (TimeUtil.unixTime()) + "");
                    // The sign is computed after the string fields above and before user_type is
                    // added, so reordering these lines changes what the signing helper sees.
                    bindBundle.putString("sign", UrlParmasUtil.getBindOtherPlatformSign(bindBundle));
                    bindBundle.putInt("user_type", 2);

                    baseFragment.getmDialog().showDialog("velvonex_bind_account_process");
                    FileUtil.writeLogToFile(fragment.getActivity(), getClass() + " -- bindBundle = " + bindBundle.toString());
                    AccountAction.newInstance(fragment.getActivity()).bindOtherPlatform(bindBundle, callBack);

                } else {
                    FileUtil.writeLogToFile(fragment.getActivity(), getClass() + " -- facebook login request");
                    Log.d("facebook login request");
                    Bundle loginBundle = new Bundle();
                    // For a login, the Facebook user id is sent as both user name and open id, and
                    // device info goes along as extra_data.
                    loginBundle.putString("user_name", loginResult.getAccessToken().getUserId());
                    loginBundle.putString("open_id", loginResult.getAccessToken().getUserId());
                    loginBundle.putString("platform", "2");
                    loginBundle.putString("extra_data", DeviceInfo.newInstance(fragment.getActivity())
                            .getDeviceInfo());
                    loginBundle.putString("time", (TimeUtil.unixTime()) + "");
                    loginBundle.putString("jh_app_id", SdkInfo.newInstance(fragment.getActivity())
                            .getAppId());
                    loginBundle.putString("jh_channel", SdkInfo.newInstance(fragment.getActivity
                            ()).getChannelId());
                    // As in the bind branch, signing comes after the string fields and before
                    // user_type.
                    loginBundle.putString("sign", UrlParmasUtil.getOtherPlatformRegistSign(loginBundle));
                    loginBundle.putInt("user_type", 2);
                    baseFragment.getmDialog().showDialog("velvonex_login_process");
                    FileUtil.writeLogToFile(fragment.getActivity(), getClass() + " -- bundle =" + loginBundle
                            .toString());
                    AccountAction.newInstance(fragment.getActivity()).otherPlatformLogin(loginBundle, callBack);
                }
            }

            @Override
            public void onCancel() {
                Log.d("facebook login cancel");
                FileUtil.writeLogToFile(fragment.getActivity(), getClass() + " -- facebook login cancel");
                // Cancel reports code 2 with no data. An error reports code 1 with the Facebook
                // message wrapped as ErrorInfo JSON.
                callBack.onCallBack(2, null);
            }

            @Override
            public void onError(FacebookException error) {
                FileUtil.writeLogToFile(fragment.getActivity(), getClass() + "facebook login error, the reason is " + error
                        .getMessage());
                Log.e("facebook login error, the reason is " + error.getMessage());
                callBack.onCallBack(1, ErrorInfo.errorInfoToJsonObject(new ErrorInfo(error.getMessage())));
            }
        });
    }

    /**
     * The SDK is initialized and the managers are created only on first use, but the current token
     * is read again on every call.
     */
    private void initFacebook(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FileUtil.writeLogToFile(context, getClass() + " -- FacebookSdk.sdkInitialize(context)");
            FacebookSdk.sdkInitialize(context);
        }
        if (mCallbackManager == null)
            mCallbackManager = CallbackManager.Factory.create();
        if (mLoginManager == null)
            mLoginManager = LoginManager.getInstance();
        mAccessToken = AccessToken.getCurrentAccessToken();
        FileUtil.writeLogToFile(context, getClass() + " -- " + mAccessToken);
    }
}
