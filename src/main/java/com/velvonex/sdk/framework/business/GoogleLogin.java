/*
 * Starts Google sign-in from a fragment and turns the signed-in account into either an
 * account-binding request or a third-party login request sent through AccountAction. login stores
 * the fragment, bundle and callback in fields, builds the GoogleApiClient once, launches the
 * sign-in screen under RC_SIGN_IN and shows a progress dialog. handleSignInResult hides that
 * dialog and reads the same fields, so it only works after login has run on this instance. Sign-in
 * failures and connection failures both reach the stored callback with code 1 and an ErrorInfo
 * JSON.
 */
package com.velvonex.sdk.framework.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.UrlParmasUtil;

public class GoogleLogin implements ILogin, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the sign-in screen; the activity result carrying this code holds the data
     * handleSignInResult expects.
     */
    public static final int RC_SIGN_IN = 1;

    private GoogleApiClient mGoogleApiClient;
    private Activity mActivity;
    private BaseFragment mBaseFragment;
    private WrapCallBack mWrapCallBack;
    private Bundle mBundle;
    /**
     * Static and incremented for each client built, so every auto-managed client gets a new id;
     * enableAutoManage rejects a second client under an id already managed on the same activity.
     */
    private static int clientId = 0;


    @Override
    public void login(Fragment fragment, final Bundle params, final WrapCallBack callBack) {
        Log.d("GoogleLogin login");
        mBundle = params;
        mActivity = fragment.getActivity();
        // The fragment must be a BaseFragment, since its dialog is used here and in every result
        // path.
        mBaseFragment = (BaseFragment) fragment;
        mWrapCallBack = callBack;

        // Must come before getSignInIntent, which needs the client.
        initGoogle();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Started from the activity, so the result is delivered to the activity's onActivityResult
        // rather than the fragment's.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        mBaseFragment.getmDialog().showDialog("velvonex_google_connect_process");
    }

    /**
     * 初始化谷歌登陆
     */
    private void initGoogle() {
        // The client is built only once per instance and stays bound to the activity from the
        // first login, even if a later login passes another fragment.
        if (mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();

            // Auto-manage connects and disconnects the client with the activity's lifecycle and
            // routes connection errors to onConnectionFailed here; the activity must be a
            // FragmentActivity.
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .enableAutoManage((FragmentActivity) mActivity, clientId++, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }


    public void handleSignInResult(GoogleSignInResult result) {
        mBaseFragment.getmDialog().hideDialog();

        Log.d("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct == null) {
                mWrapCallBack.onCallBack(1,
                        ErrorInfo.errorInfoToJsonObject(new ErrorInfo("GoogleSignInAccount is null")));
            } else {
                Log.d("acct.getDisplayName() = " + acct.getDisplayName());
                Log.d("acct.getId() = " + acct.getId());
                // Only login_type 5 selects binding; a bundle without the key yields -1 and takes
                // the login branch.
                if (mBundle.getInt("login_type", -1) == 5) {
                    //账户绑定

                    Log.d("bind google account request");
                    Bundle bundle = new Bundle();

                    //从传入的用户信息中获取用户名
                    String userName = AccountManager.newInstance(mActivity).
                            jsonToUserInfo(mBundle.getString("user_info")).getUserName();

                    // Binding uses the existing account's user name from the user_info JSON, not
                    // the Google display name, and attaches the Google id to that account as
                    // open_id.
                    bundle.putString("user_name", userName);
                    bundle.putString("open_id", acct.getId());
                    bundle.putString("platform", "2");
                    bundle.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
                    bundle.putString("time", TimeUtil.unixTime() + "");
                    // The sign is computed from the bundle as filled so far, so any field it may
                    // read has to be put before this line; user_type is added afterwards.
                    bundle.putString("sign", UrlParmasUtil.getBindOtherPlatformSign(bundle));
                    bundle.putInt("user_type", 3);

                    mBaseFragment.getmDialog().showDialog("velvonex_bind_account_process");
                    // The whole request bundle, including open_id and sign, is written to the log
                    // file.
                    FileUtil.writeLogToFile(mActivity, this.getClass() +
                            " -- bind google account request, bundle = " + bundle.toString());
                    AccountAction.newInstance(mActivity).bindOtherPlatform(bundle, mWrapCallBack);

                } else {
                    //orignal login
                    Log.d("google login request");
                    Bundle bundle = new Bundle();

                    // Login uses the Google display name as user_name and also sends device info
                    // and the channel id, which binding does not.
                    bundle.putString("user_name", acct.getDisplayName());
                    bundle.putString("open_id", acct.getId());
                    bundle.putString("platform", "2");
                    bundle.putString("extra_data", DeviceInfo.newInstance(mActivity).getDeviceInfo());
                    bundle.putString("time", TimeUtil.unixTime() + "");
                    bundle.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
                    bundle.putString("jh_channel", SdkInfo.newInstance(mActivity).getChannelId());
                    bundle.putString("sign", UrlParmasUtil.getOtherPlatformRegistSign(bundle));
                    bundle.putInt("user_type", 3);

                    mBaseFragment.getmDialog().showDialog("velvonex_login_process");
                    FileUtil.writeLogToFile(mActivity, this.getClass() +
                            " -- google login request, bundle = " + bundle.toString());
                    AccountAction.newInstance(mActivity).otherPlatformLogin(bundle, mWrapCallBack);
                }
            }
        } else {
            // Any unsuccessful result, including a cancelled sign-in, is reported the same way.
            mWrapCallBack.onCallBack(1,
                    ErrorInfo.errorInfoToJsonObject(new ErrorInfo("google login fail")));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures close the dialog and use the same error code 1 as sign-in failures.
        mBaseFragment.getmDialog().hideDialog();
        Log.e("GoogleLogin onConnectionFailed : " + connectionResult.getErrorMessage());
        mWrapCallBack.onCallBack(1,
                ErrorInfo.errorInfoToJsonObject(new ErrorInfo("google onConnectionFailed")));
    }

    @Override
    public void login(Bundle params, WrapCallBack callBack) {

    }

    @Override
    public void login(Context context, Bundle params, WrapCallBack callBack) {

    }
}
