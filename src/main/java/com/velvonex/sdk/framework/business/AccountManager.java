/*
 * Holds the current user in a lazily loaded field, backed by two JSON entries in one preferences
 * file: one for a normal user and one for a guest. getUserInfo fills the cache from the normal
 * entry first and falls back to the guest entry. The save methods update the cache and write their
 * own entry. The clear methods only remove the stored entry and leave the cache unchanged. Only
 * the Context from the first newInstance call is kept.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the current user, cached in memory and persisted as Gson JSON in the
 * "velvonex_file" preferences.
 */
public class AccountManager {

    private static AccountManager mInstance;
    private static final String USER_INFO = "velvonex_user_info";
    private static final String GUEST_INFO = "velvonex_guest_info";
    private static Context mContext;
    /**
     * Null means either not loaded yet or no user, so getUserInfo reads preferences again on every
     * call while it stays null.
     */
    private UserInfo mUserInfo;

    public UserInfo getUserInfo() {
        if (mUserInfo != null) {
            return mUserInfo;
        }
        // A stored normal user wins over a stored guest. If neither entry parses to a user, the
        // cache stays null and the warning is logged.
        UserInfo userInfo = getStoredUserInfo();
        if (userInfo != null) {
            mUserInfo = userInfo;
        } else {
            mUserInfo = getStoredGuestInfo();
        }
        if (null == mUserInfo) {
            Log.w("AccountManager getUserInfo is null");
        }
        return mUserInfo;
    }

    /**
     * Changes memory only. Nothing is written, so the value is lost when the process ends unless
     * saveUserInfo or saveGuestInfo stores it.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    private AccountManager() {

    }

    public static AccountManager newInstance(Context context) {
        if (null == mInstance) {
            mContext = context;
            mInstance = new AccountManager();
        }
        return mInstance;
    }

    /**
     * Does not reset mUserInfo, so callers must also call setUserInfo(null) for getUserInfo to
     * stop returning the old user.
     */
    public void clearStoredUserInfo() {
        Log.d("clear stored user info");
        FileUtil.removeValueFromSharedPreferences(mContext, USER_INFO, "velvonex_file");
    }

    public void cleanStoredGuestInfo() {
        Log.d("clear stored Guest Info");
        FileUtil.removeValueFromSharedPreferences(mContext, GUEST_INFO, "velvonex_file");
    }

    private UserInfo getStoredUserInfo() {
        UserInfo userInfo = null;
        final String storedJson = FileUtil.getStringFromSharedPreferences(mContext, USER_INFO, "velvonex_file");
        if (!"".equals(storedJson))
            userInfo = jsonToUserInfo(storedJson);
        return userInfo;
    }

    private UserInfo getStoredGuestInfo() {
        UserInfo userInfo = null;
        final String storedJson = FileUtil.getStringFromSharedPreferences(mContext, GUEST_INFO, "velvonex_file");
        if (!"".equals(storedJson))
            userInfo = jsonToUserInfo(storedJson);
        return userInfo;
    }

    /**
     * The cache is set before the write, so getUserInfo returns this exact object at once rather
     * than a copy parsed from the stored JSON.
     */
    public void saveUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
        final String json = userInfoToJson(userInfo);
        Log.d("save userInfo to sharedPreferences");
        FileUtil.saveToSharedPreferences(mContext, USER_INFO, json, "velvonex_file");
    }

    public void saveGuestInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
        final String json = userInfoToJson(userInfo);
        Log.d("save guest userInfo to sharedPreferences");
        FileUtil.saveToSharedPreferences(mContext, GUEST_INFO, json, "velvonex_file");
    }

    public UserInfo jsonToUserInfo(String jsonString) {
        return new Gson().fromJson(jsonString, UserInfo.class);
    }

    public String userInfoToJson(UserInfo userInfo) {
        return new Gson().toJson(userInfo);
    }

    /**
     * Builds an org.json object by parsing the Gson string; returns null if that parse throws
     * JSONException.
     */
    public JSONObject userInfoToJsonObject(UserInfo userInfo) {
        JSONObject jsonObject = null;
        try {
            Log.d(userInfo.getUserName());
            jsonObject = new JSONObject(userInfoToJson(userInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
