package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the Facebook login screen for a result
 * under {@link #LOGIN_REQUEST_CODE}; the result Intent, as the login screen returns it, decides
 * the outcome: RESULT_CANCELED cancels, an {@link #EXTRA_ERROR} is an error, RESULT_OK with an
 * {@link #EXTRA_USER_ID} logs that account in, anything else is an error.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** ArrayList of the permissions asked for, on the Intent that starts the login screen. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** The audience and login behaviour set on the manager (enum names), on the same Intent. */
    public static final String EXTRA_DEFAULT_AUDIENCE = "default_audience";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    /** The account's user id, on the result Intent. */
    public static final String EXTRA_USER_ID = "user_id";
    /** An error message, on the result Intent. */
    public static final String EXTRA_ERROR = "error";

    private static LoginManager sInstance;

    private DefaultAudience mDefaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior mLoginBehavior = LoginBehavior.NATIVE_ONLY;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * This clears only the token, while the SDK also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        mDefaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        mLoginBehavior = loginBehavior;
        return this;
    }

    /**
     * Permissions are not checked here, while the SDK throws a FacebookException when a publish
     * permission is asked for.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        startLogin(fragment, permissions);
    }

    /**
     * This behaves like the read login here, while the SDK rejects read permissions passed to this
     * method.
     */
    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        startLogin(fragment, permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        handleResult(resultCode, data, callback);
                    }
                });
    }

    private void startLogin(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        intent.putExtra(EXTRA_DEFAULT_AUDIENCE, mDefaultAudience.name());
        intent.putExtra(EXTRA_LOGIN_BEHAVIOR, mLoginBehavior.name());
        fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private void handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode == Activity.RESULT_OK && userId != null) {
            AccessToken token = new AccessToken(userId);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onError(new FacebookException("Login returned no user id"));
        } else {
            callback.onError(new FacebookException("Login failed with result code " + resultCode));
        }
    }
}
