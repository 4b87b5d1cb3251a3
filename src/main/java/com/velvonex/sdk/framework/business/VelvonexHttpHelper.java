/*
 * Sends the SDK's account and payment requests as asynchronous form POSTs through one shared
 * AsyncHttpClient and turns each JSON reply into a WrapCallBack call. Each request is built from
 * keys read out of the caller's Bundle, plus StringUtil.getLocalLanguage under "l". In every
 * success handler the reply is judged by its "ret" field: the string "0" takes the error branch
 * and any other value the success branch, where the "content" object supplies a tmp_token or order
 * data. Account handlers build a UserInfo and persist it through AccountManager, and failed
 * requests or unparseable replies become error JSON built from string resources. regist chains
 * into login, and confirmOrderInfo re-posts itself on a timer while a static attempt counter
 * allows.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.google.pay.Base64;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VelvonexHttpHelper {
    private static final boolean DEBUG = false;

    /**
     * Keys shared by the request form fields and the reply JSON: login and regist post user_name
     * and password, and guestLogin reads the same two names back out of the reply's content
     * object.
     */
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    /**
     * ret is compared as a string, and JSONObject.getString also turns a numeric 0 into "0"; a
     * reply without ret makes getString throw JSONException, which each handler reports as a
     * server error.
     */
    private static final String RET = "ret";
    private static final String MSG = "msg";
    /**
     * Read from the reply's content object in every account success branch and stored on the
     * UserInfo as its temp token.
     */
    private static final String TEMP_TOKEN = "tmp_token";
    private static final String CONTENT = "content";


    /**
     * One static client serves every request in this class, so any setting made on it applies to
     * all of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Attempt number of confirmOrderInfo: it starts at 1, is raised by each scheduled retry and
     * set back to 1 on every final outcome, whether success, a ret of "0" or giving up. Being
     * static, it is a single counter for all calls.
     */
    private static int RETRY_COUNT = 1;

    /**
     * Looks up the string resource whose name is key, formats it with formatArgs as
     * Context.getString does and wraps the text in ErrorInfo JSON; for example, velvonex_net_error
     * with a throwable's message places that message into any placeholder the resource has.
     */
    private static JSONObject getErrorJsonObject(Context context, String key, Object... formatArgs) {
        String value = context.getString(ResourceUtils.getStringId(context, key), formatArgs);
        return ErrorInfo.errorInfoToJsonObject(new ErrorInfo(value));
    }

    /**
     * Posts a user name and password to oauth/authorize and answers through onCallBack: code 0
     * with the user's JSON on success, code 1 with error JSON on a refusal, a parse error or a
     * failed request. The method returns at once and the result arrives later in the handler.
     */
    public static void login(final Context context, final Bundle bundle, final WrapCallBack wrapCallBack) {
        String url = "oauth/authorize";
        RequestParams params = new RequestParams();
        String encoded_password;
        // When is_md5_password is set, the password is taken as already encoded and sent
        // unchanged; otherwise StringUtil.generatePassword encodes the plain text. regist relies
        // on this by clearing the flag before its auto-login, because its bundle still holds the
        // plain password.
        if (bundle.getBoolean("is_md5_password")) {
            encoded_password = bundle.getString(PASSWORD);
        } else {
            encoded_password = StringUtil.generatePassword(bundle.getString(PASSWORD));
        }
        params.put(USER_NAME, bundle.getString(USER_NAME));
        params.put(PASSWORD, encoded_password);
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        params.put("jh_channel", bundle.getString("jh_channel"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke login, the user_name is " + bundle.getString(USER_NAME));
        client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper login onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    // A ret of "0" is a refusal: its msg is shown as a toast and also handed back
                    // as error JSON with code 1.
                    if (response.getString(RET).equals("0")) {
                        ErrorInfo errorInfo = new ErrorInfo(response.getString(MSG));
                        UIUtil.showShortToast(context, response.getString(MSG));
                        wrapCallBack.onCallBack(1, ErrorInfo.errorInfoToJsonObject(errorInfo));
                    } else {
                        // Only the name and temp token are set when the callback fires, so the
                        // JSON sent to the caller is built before the password and user type are
                        // put on the object.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(bundle.getString(USER_NAME));
                        userInfo.setTempToken(response.getJSONObject(CONTENT).getString(TEMP_TOKEN));
                        wrapCallBack.onCallBack(0, AccountManager.newInstance(context).userInfoToJsonObject(userInfo));
                        userInfo.setPassword(encoded_password);
                        // user_type is read with getInt, so a bundle without it yields 0 and the
                        // account is saved below as a regular user.
                        userInfo.setUserType(bundle.getInt("user_type"));
                        // guest accounts (type 1) are not stored as regular users
                        if (userInfo.getUserType() != 1) {
                            AccountManager.newInstance(context).saveUserInfo(userInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when ret, msg, content or tmp_token is missing from the reply; the
                    // caller gets code 1 with the server-error text.
                    wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_server_error"));
                }
            }


            // Handles failures whose body is plain text rather than a JSON object; the throwable's
            // message is formatted into the net-error text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper login onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));
            }

            // Handles failures whose body parsed as a JSON object; that body only goes to super,
            // and the caller sees the same code and net-error text as on the plain-text path.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper login onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }
        });
    }

    /**
     * Registers an account at user/userReg and answers through registResult, with 3 on success and
     * 4 on any failure. On success it then calls login with the same bundle, so the caller also
     * receives a later onCallBack from the login.
     */
    public static void regist(final Context context, final Bundle bundle, final WrapCallBack wrapCallBack) {
        String url = "user/userReg";
        RequestParams params = new RequestParams();
        // The password is always encoded here, with no is_md5_password check, and kept final so
        // the handler can store it.
        final String encoded_password = StringUtil.generatePassword(bundle.getString(PASSWORD));
        params.put(USER_NAME, bundle.getString(USER_NAME));
        params.put(PASSWORD, encoded_password);
        // extra_data, time and sign are copied from the bundle as given; nothing here computes or
        // checks the sign.
        params.put("extra_data", bundle.getString("extra_data"));
        params.put("time", bundle.getString("time"));
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        params.put("jh_channel", bundle.getString("jh_channel"));
        params.put("sign", bundle.getString("sign"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke regist, the user_name is " + bundle.getString(USER_NAME));
        client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper regist onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    // A refusal shows no toast, unlike login; only registResult 4 carries the
                    // server's msg.
                    if (response.getString(RET).equals("0")) {
                        ErrorInfo errorInfo = new ErrorInfo(response.getString(MSG));
                        wrapCallBack.registResult(4, ErrorInfo.errorInfoToJsonObject(errorInfo));
                    } else {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(bundle.getString(USER_NAME));
                        userInfo.setPassword(encoded_password);
                        // saveUserInfo runs while the object holds the encoded password; the
                        // password is then set back to the plain text from the bundle before the
                        // JSON for registResult is built.
                        AccountManager.newInstance(context).saveUserInfo(userInfo);
                        userInfo.setPassword(bundle.getString(PASSWORD));
                        wrapCallBack.registResult(3, AccountManager.newInstance(context).userInfoToJsonObject(userInfo));
                        //auto login
                        Log.d("VelvonexHttpHelper regist success, invoke login");
                        // These writes change the caller's own Bundle: clearing is_md5_password
                        // makes login encode the plain password again, and user_type 0 makes login
                        // save the account as a regular user.
                        bundle.putBoolean("is_md5_password", false);
                        bundle.putInt("user_type", 0);
                        login(context, bundle, wrapCallBack);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSONException here ends with registResult 4, and the auto-login is not
                    // reached.
                    wrapCallBack.registResult(4, getErrorJsonObject(context, "velvonex_server_error"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper regist onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                // Failed requests also report 4 through registResult, never through onCallBack.
                wrapCallBack.registResult(4, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper regist onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.registResult(4, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }
        });
    }

    /**
     * Posts only the signed extra fields to user/quickReg; no name or password is sent, since the
     * reply's content object supplies them along with the temp token.
     */
    public static void guestLogin(final Context context, final Bundle bundle, final WrapCallBack wrapCallBack) {
        String url = "user/quickReg";
        RequestParams params = new RequestParams();
        params.put("extra_data", bundle.getString("extra_data"));
        params.put("time", bundle.getString("time"));
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        params.put("jh_channel", bundle.getString("jh_channel"));
        params.put("sign", bundle.getString("sign"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke guestLogin, the post params is " + params.toString());
        client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper guestLogin onSuccess," +
                        "the statusCode is " + statusCode);
                try {
                    if (response.getString(RET).equals("0")) {
                        ErrorInfo errorInfo = new ErrorInfo(response.getString(MSG));
                        // A refusal here shows no toast and answers with code 1 only.
                        wrapCallBack.onCallBack(1, ErrorInfo.errorInfoToJsonObject(errorInfo));
                    } else {
                        AccountManager accountManager = AccountManager.newInstance(context);
                        UserInfo userInfo = new UserInfo();
                        JSONObject content = response.getJSONObject(CONTENT);
                        userInfo.setUserName(content.getString(USER_NAME));
                        // The reply's password is encoded locally with generatePassword, the same
                        // step login applies to plain passwords, before it is stored.
                        userInfo.setPassword(StringUtil.generatePassword(content.getString(PASSWORD)));
                        userInfo.setTempToken(content.getString(TEMP_TOKEN));
                        userInfo.setUserType(1);
                        // The caller is answered first, and the guest is then stored through
                        // saveGuestInfo instead of the saveUserInfo used by the other account
                        // flows.
                        wrapCallBack.onCallBack(0, accountManager.userInfoToJsonObject(userInfo));
                        accountManager.saveGuestInfo(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_server_error"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper guestLogin onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper guestLogin onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }
        });

    }

    /**
     * Posts open_id and platform with the signed extra fields to user/openReg and answers through
     * onCallBack with 0 or 1. The parameters are also written to a file through
     * FileUtil.writeLogToFile.
     */
    public static void otherPlatformLogin(final Context context, final Bundle bundle, final WrapCallBack wrapCallBack) {
        String url = "user/openReg";
        RequestParams params = new RequestParams();
        params.put("extra_data", bundle.getString("extra_data"));
        params.put("time", bundle.getString("time"));
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        params.put("jh_channel", bundle.getString("jh_channel"));
        params.put("sign", bundle.getString("sign"));
        params.put("open_id", bundle.getString("open_id"));
        params.put("platform", bundle.getString("platform"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke otherPlatformLogin, the post params is " + params.toString());
        FileUtil.writeLogToFile(context, "VelvonexHttpHelper invoke otherPlatformLogin, the post params is " + params.toString());
        client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper otherPlatformLogin onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    if (response.getString(RET).equals("0")) {
                        ErrorInfo errorInfo = new ErrorInfo(response.getString(MSG));
                        // As in login, a refusal is shown as a toast before code 1 is returned.
                        UIUtil.showShortToast(context, response.getString(MSG));
                        wrapCallBack.onCallBack(1, ErrorInfo.errorInfoToJsonObject(errorInfo));

                    } else {
                        AccountManager accountManager = AccountManager.newInstance(context);
                        UserInfo userInfo = new UserInfo();
                        // user_name, open_id and user_type come from the bundle, not the reply; a
                        // bundle without user_name leaves the name null, because Bundle.getString
                        // returns null for a missing key, and user_type falls back to 0.
                        userInfo.setUserName(bundle.getString(USER_NAME));
                        userInfo.setOpenId(bundle.getString("open_id"));
                        userInfo.setTempToken(response.getJSONObject(CONTENT).getString(TEMP_TOKEN));
                        userInfo.setUserType(bundle.getInt("user_type"));
                        // Unlike login, the record is saved before the caller is told of success,
                        // and it is saved whatever the user type.
                        accountManager.saveUserInfo(userInfo);
                        wrapCallBack.onCallBack(0, accountManager.userInfoToJsonObject(userInfo));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_server_error"));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper otherPlatformLogin onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper otherPlatformLogin onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }
        });
    }

    /**
     * Posts open_id with a user name and password to user/bindPlatUser; on success the stored
     * account is rewritten as type 0 and stored guest data is cleared.
     */
    public static void bindVelvonexPlatform(final Context context, final Bundle bundle, final WrapCallBack wrapCallBack) {
        String url = "user/bindPlatUser";
        RequestParams params = new RequestParams();
        params.put("open_id", bundle.getString("open_id"));
        params.put(USER_NAME, bundle.getString(USER_NAME));
        // The password is sent exactly as it is in the bundle, with no generatePassword step, and
        // the same value is stored on success.
        params.put(PASSWORD, bundle.getString(PASSWORD));
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        params.put("time", bundle.getString("time"));
        params.put("sign", bundle.getString("sign"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke bindVelvonexPlatform, the user_name is " + bundle.getString(USER_NAME));
        FileUtil.writeLogToFile(context, "VelvonexHttpHelper invoke bindVelvonexPlatform, the user_name is " + bundle.getString(USER_NAME));
        client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper bindVelvonexPlatform onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    if (response.getString(RET).equals("0")) {
                        ErrorInfo errorInfo = new ErrorInfo(response.getString(MSG));
                        wrapCallBack.onCallBack(1, ErrorInfo.errorInfoToJsonObject(errorInfo));
                    } else {
                        AccountManager accountManager = AccountManager.newInstance(context);
                        // Starts from the account AccountManager already holds and overwrites its
                        // name, type, password and token; any field not set here keeps whatever
                        // getUserInfo returned.
                        UserInfo userInfo = accountManager.getUserInfo();
                        userInfo.setUserName(bundle.getString(USER_NAME));
                        userInfo.setUserType(0);
                        userInfo.setPassword(bundle.getString(PASSWORD));
                        userInfo.setTempToken(response.getJSONObject(CONTENT).getString(TEMP_TOKEN));
                        // Guest data is cleared before the updated account is saved and reported
                        // to the caller.
                        accountManager.cleanStoredGuestInfo();
                        accountManager.saveUserInfo(userInfo);
                        wrapCallBack.onCallBack(0, accountManager.userInfoToJsonObject(userInfo));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_server_error"));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper bindVelvonexPlatform onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper bindVelvonexPlatform onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }
        });
    }

    /**
     * Posts user_name with open_id and platform to user/bindOpenUser; on success only the token
     * and the type of the stored account change.
     */
    public static void bindOtherPlatform(final Context context, final Bundle bundle, final WrapCallBack wrapCallBack) {
        String url = "user/bindOpenUser";
        RequestParams params = new RequestParams();
        params.put(USER_NAME, bundle.getString(USER_NAME));
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        params.put("open_id", bundle.getString("open_id"));
        params.put("platform", bundle.getString("platform"));
        params.put("time", bundle.getString("time"));
        params.put("sign", bundle.getString("sign"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke bindOtherPlatform, the post params is " + params.toString());
        client.post(getAbsoluteUrl(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper bindOtherPlatform onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    if (response.getString(RET).equals("0")) {
                        ErrorInfo errorInfo = new ErrorInfo(response.getString(MSG));
                        UIUtil.showShortToast(context, response.getString(MSG));
                        wrapCallBack.onCallBack(1, ErrorInfo.errorInfoToJsonObject(errorInfo));
                    } else {
                        AccountManager accountManager = AccountManager.newInstance(context);
                        // The stored name, password and open id are left as they were; the open_id
                        // sent in the request is not written into the record.
                        UserInfo userInfo = accountManager.getUserInfo();
                        userInfo.setTempToken(response.getJSONObject(CONTENT).getString(TEMP_TOKEN));
                        userInfo.setUserType(0);
                        // Same order as bindVelvonexPlatform: guest data cleared, account saved,
                        // then the caller answered with code 0.
                        accountManager.cleanStoredGuestInfo();
                        accountManager.saveUserInfo(userInfo);
                        wrapCallBack.onCallBack(0, accountManager.userInfoToJsonObject(userInfo));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_server_error"));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper bindOtherPlatform onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper bindOtherPlatform onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.onCallBack(1, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));

            }
        });
    }


    /**
     * Requests order data from the pay server at api/request and hands the reply's content object
     * to onGetOrderInfoSuccess; every failure, refusal or parse error is reported as onCallBack
     * 202.
     */
    public static void getOrderInfo(final Context context, Bundle bundle, final WrapCallBack
            wrapCallBack) {
        String url = getPayUrl("api/request");
        RequestParams params = new RequestParams();
        params.put("order_data", bundle.getString("order_data"));
        params.put("extra_data", bundle.getString("extra_data"));
        params.put("jh_app_id", bundle.getString("jh_app_id"));
        // platform is read with getInt here, while the account calls read it as a string; a
        // missing key sends 0.
        params.put("platform", bundle.getInt("platform"));
        params.put("time", bundle.getString("time"));
        params.put("sign", bundle.getString("sign"));
        params.put("l", StringUtil.getLocalLanguage());
        Log.d("VelvonexHttpHelper invoke getOrderInfo, the post params is " + params.toString());
        Log.d("url = " + url);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper getOrderInfo onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    if (response.getString(RET).equals("0")) {
                        // The server's msg is formatted into the get-order error text rather than
                        // passed on as is.
                        wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_get_order_error", response.getString(MSG)));
                    } else {
                        // A reply without a content object lands in the catch and becomes a server
                        // error.
                        wrapCallBack.onGetOrderInfoSuccess(response.getJSONObject(CONTENT));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_server_error"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper getOrderInfo onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("VelvonexHttpHelper getOrderInfo onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));
            }
        });
    }

    /**
     * Confirms an order with the pay server and re-posts itself after failures until RETRY_COUNT
     * passes 3. The bundle and callback are captured, so every retry sends the same data.
     */
    public static void confirmOrderInfo(final Context context, final Bundle bundle, final
    WrapCallBack wrapCallBack) {

        // The platform number becomes the last path segment: platform 2 gives the pay base
        // followed by api/response/2.
        final String url = getPayUrl("api/response/") + bundle.getInt("platform");
        RequestParams params = new RequestParams();
        // order_data and channel_data are sent Base64-encoded from the bytes of each string in the
        // default charset; a bundle missing either key throws NullPointerException before anything
        // is posted.
        params.put("order_data", Base64.encode(bundle.getString("order_data").getBytes()));
        params.put("channel_data", Base64.encode(bundle.getString("channel_data").getBytes()));
        params.put("l", StringUtil.getLocalLanguage());

        Log.d("VelvonexHttpHelper invoke confirmOrderInfo, the post params is " + params.toString() + " the url is " + getAbsoluteUrl(url));
        Log.d("url = " + url);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("VelvonexHttpHelper confirmOrderInfo onSuccess," +
                        "the statusCode is " + statusCode + ", " +
                        "the response data is " + response.toString());
                try {
                    // Both branches reset the counter, so the next confirmation starts again at
                    // attempt 1.
                    if (response.getString(RET).equals("0")) {
                        RETRY_COUNT = 1;
                        wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_confirm_order_error", response.getString(MSG)));
                    } else {
                        RETRY_COUNT = 1;
                        // Success is reported with the bundle's own channel_data parsed as JSON,
                        // not with anything from the reply; if that string is not valid JSON, the
                        // catch below retries the whole post.
                        JSONObject jsonObject = new JSONObject(bundle.getString("channel_data"));
                        wrapCallBack.onConfirmOrderSuccess(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // retry up to three more times, two seconds apart
                    if (RETRY_COUNT <= 3) {
                        // Handler() binds to the Looper of the thread running this callback, so
                        // the next post is started from that thread 2000 ms later.
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                // The counter rises only when the retry actually runs, not when it
                                // is scheduled.
                                RETRY_COUNT++;
                                confirmOrderInfo(context,bundle, wrapCallBack);
                            }
                        }, 2000);
                    } else {
                        // When retries after a parse error run out, only the server-error callback
                        // fires; onConfirmOrderFail is called only on the two failure paths below.
                        RETRY_COUNT = 1;
                        wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_server_error"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("VelvonexHttpHelper confirmOrderInfo onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the responseString is " + responseString);
                // With RETRY_COUNT at 1 on the first post, failures at 1, 2 and 3 each schedule
                // another attempt, and a failure at 4 gives up: four posts in all, each later one
                // 2000 ms after the previous failure.
                if (RETRY_COUNT <= 3) {
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            RETRY_COUNT++;
                            confirmOrderInfo(context,bundle, wrapCallBack);
                        }
                    }, 2000);
                } else {
                    RETRY_COUNT = 1;
                    // The order is handed back with the raw order_data and channel_data strings,
                    // not their Base64 form, plus the platform number, before the error code is
                    // sent.
                    HashMap<String, Object> temp = new HashMap<>();
                    temp.put("order_data", bundle.getString("order_data"));
                    temp.put("channel_data", bundle.getString("channel_data"));
                    temp.put("platform", bundle.getInt("platform"));
                    wrapCallBack.onConfirmOrderFail(new JSONObject(temp));
                    wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("VelvonexHttpHelper confirmOrderInfo onFailure," +
                        "the statusCode is " + statusCode + "," +
                        "the error message is " + throwable.getMessage());
                // This JSON-body failure path takes the same retry and give-up steps as the
                // plain-text one, without calling super first.
                if (RETRY_COUNT <= 3) {
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            RETRY_COUNT++;
                            confirmOrderInfo(context,bundle, wrapCallBack);
                        }
                    }, 2000);
                } else {
                    RETRY_COUNT = 1;
                    HashMap<String, Object> temp = new HashMap<>();
                    temp.put("order_data", bundle.getString("order_data"));
                    temp.put("channel_data", bundle.getString("channel_data"));
                    temp.put("platform", bundle.getInt("platform"));
                    wrapCallBack.onConfirmOrderFail(new JSONObject(temp));
                    wrapCallBack.onCallBack(202, getErrorJsonObject(context, "velvonex_net_error", throwable.getMessage()));
                }
            }
        });


    }

    /**
     * The account server is the system property velvonex.api.url, by default the release address.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        // relativeUrl is appended with no separator, so the base, whether the default or the
        // property value, must end with a slash; oauth/authorize, for example, becomes the base
        // followed by oauth/authorize.
        String url = System.getProperty("velvonex.api.url", "https://api.gamesdk.example/") + relativeUrl;
        Log.d("get release Url = " + url);
        return url;
    }

    /**
     * The pay server is the system property velvonex.pay.url, by default the release address.
     */
    private static String getPayUrl(String relativeUrl) {
        // Same joining rule as getAbsoluteUrl; confirmOrderInfo then appends the platform number
        // after api/response/.
        return System.getProperty("velvonex.pay.url", "https://pay.gamesdk.example/") + relativeUrl;
    }

}
