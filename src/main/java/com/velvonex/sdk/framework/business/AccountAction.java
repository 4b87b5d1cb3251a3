/*
 * Keeps one shared instance that routes account operations: it opens the account screen, starts
 * typed logins through ILogin objects from LoginFactory, and passes guest, third-party, register
 * and bind requests to VelvonexHttpHelper. It shares the Context taken on the first newInstance
 * call with AccountManager. AccountManager's user decides which screen opens and whether a guest
 * login reuses saved credentials. Callers must call newInstance before any instance method,
 * because every method reads the static context.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.common.ApiCallBack;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.ui.account.AccountActivity;
import com.velvonex.sdk.utils.Log;

public class AccountAction {
    private static AccountAction mInstance;
    private static Context mContext;

    private AccountAction() {
    }

    /**
     * Only the context from the first call is stored; later calls return the existing instance and
     * ignore their argument.
     */
    public static AccountAction newInstance(Context context) {
        if (null == mInstance) {
            mContext = context;
            mInstance = new AccountAction();
        }
        return mInstance;
    }

    /**
     * Opens AccountActivity with action code 2 when AccountManager finds no user in memory or in
     * preferences, and with code 5 when it finds one. The bundle and callback are passed through
     * unchanged.
     */
    public void invokeLoginUI(Bundle bundle, ApiCallBack apiCallBack) {
        if (AccountManager.newInstance(mContext).getUserInfo() == null) {
            AccountActivity.invokeAction(mContext, 2, bundle, apiCallBack);
        } else {
            AccountActivity.invokeAction(mContext, 5, bundle, apiCallBack);
        }
    }

    /**
     * Each login overload gets the ILogin for type from LoginFactory and starts it with the given
     * host: a context, nothing, or a fragment. It returns that same object to the caller.
     */
    public ILogin login(Context context, Bundle bundle, int type, WrapCallBack callBack) {
        ILogin iLogin = LoginFactory.getLoginInstance(type);
        iLogin.login(context, bundle, callBack);
        return iLogin;
    }

    public ILogin login(Bundle bundle, int type, WrapCallBack callBack) {
        ILogin iLogin = LoginFactory.getLoginInstance(type);
        iLogin.login(bundle, callBack);
        return iLogin;
    }

    public ILogin login(Fragment fragment, Bundle bundle, int type, WrapCallBack callBack) {
        ILogin iLogin = LoginFactory.getLoginInstance(type);
        iLogin.login(fragment, bundle, callBack);
        return iLogin;
    }

    /**
     * If AccountManager already has a user, it logs in again with that user's saved name and
     * password through login type 1. The password is flagged as already MD5-hashed. The stored
     * normal user is checked before the stored guest. Otherwise it asks the server for a new guest
     * account with the caller's bundle.
     */
    public void guestLogin(Bundle bundle, WrapCallBack callBack) {
        AccountManager accountManager = AccountManager.newInstance(mContext);
        UserInfo guestUserInfo = accountManager.getUserInfo();
        if (null != guestUserInfo) {
            Log.d(getClass().getSimpleName() + " already have guest account, use saved account to login");
            Bundle guestBundle = new Bundle();
            guestBundle.putString("user_name", guestUserInfo.getUserName());
            guestBundle.putString("password", guestUserInfo.getPassword());
            guestBundle.putString("jh_app_id", SdkInfo.newInstance(mContext).getAppId());
            guestBundle.putString("jh_channel", SdkInfo.newInstance(mContext).getChannelId());
            guestBundle.putBoolean("is_md5_password", true);
            guestBundle.putInt("user_type", 1);
            // Returns right after, so a second, server-side guest request is not also started.
            newInstance(mContext).login(mContext, guestBundle, 1, callBack);
            return;
        }
        VelvonexHttpHelper.guestLogin(mContext, bundle, callBack);
    }

    public void otherPlatformLogin(Bundle bundle, WrapCallBack callBack) {
        VelvonexHttpHelper.otherPlatformLogin(mContext, bundle, callBack);
    }

    public void regist(Bundle bundle, WrapCallBack callBack) {
        VelvonexHttpHelper.regist(mContext, bundle, callBack);
    }

    /**
     * Removes the stored user entry, then clears the in-memory cache so the next getUserInfo reads
     * preferences again. The stored guest entry is kept, so that reload can still return a guest
     * user.
     */
    public void switchAccount(WrapCallBack callBack) {
        AccountManager.newInstance(mContext).clearStoredUserInfo();
        AccountManager.newInstance(mContext).setUserInfo(null);
    }

    public void bindVelvonexPlatform(Bundle bundle, WrapCallBack callBack) {
        VelvonexHttpHelper.bindVelvonexPlatform(mContext, bundle, callBack);
    }

    public void bindOtherPlatform(Bundle bundle, WrapCallBack callBack) {
        VelvonexHttpHelper.bindOtherPlatform(mContext, bundle, callBack);
    }
}
