/*
 * Covers the Facebook, Google and WeChat buttons of the account pages. answer finds the activity
 * the page started for a result with the given action, skipping any others, and delivers a result
 * to the page as if that screen had returned. It then idles the main looper so the page acts on
 * the result. facebookUser and googleAccount build the result extras those screens carry. The same
 * buttons sign in fresh accounts on the third-party page and bind to a saved guest on the
 * auto-login page; outcomes are read from the cocos2d-x log, the scripts sent to the game and the
 * stored user record.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.selvalin.h5game.greatMasterApp_oversea_velvonex.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends GameTestBase {

    /** The Facebook or Google screen that the page started answers with this result. */
    private static void answer(Activity page, String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started;
        // A do-while because at least one started intent must be taken; each call removes the
        // intent it returns, so earlier ones are not seen again.
        do {
            started = shadowOf(page).getNextStartedActivityForResult();
        } while (!action.equals(started.intent.getAction()));
        shadowOf(page).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private static Intent facebookUser(String id) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id);
    }

    private static Intent googleAccount(String id, String name) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
    }

    private static boolean logged(String text) {
        // Only the start of a cocos2d-x message has to match.
        return ShadowLog.getLogsForTag("cocos2d-x").stream().anyMatch(log -> log.msg.startsWith(text));
    }

    private AccountActivity openThirdPartyPage() {
        AccountActivity page = openAccountPage();
        click(page, "velvonex_login_button_other_platform");
        return page;
    }

    @Test
    public void facebookLoginCancelsFailsOrLogsInAndIsContinuedByOpenReg() throws Exception {
        AccountActivity page = openThirdPartyPage();
        click(page, "velvonex_facebook_login");
        // A cancelled Facebook screen is reported to the game as login result code 2, the same as
        // Back on the page.
        answer(page, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        assertTrue(logged("login retCode = 2"));

        click(page, "velvonex_facebook_login");
        // An OK result that carries an error is a failure, sent as onAppLoginFailed with that
        // error as msg.
        answer(page, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no app"));
        assertTrue(script().get(0).contains("onAppLoginFailed('%7B%22msg%22%3A%22no+app%22%7D')"));

        click(page, "velvonex_facebook_login");
        answer(page, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, facebookUser("fb100"));
        waitUntil(page::isFinishing);
        assertEquals("fb100", new JSONObject(loginedData()).getString("userName"));
        // userType 2 marks a Facebook account; Google gives 3.
        assertEquals(2, new JSONObject(stored("velvonex_user_info")).getInt("userType"));

        restartProcess();
        page = openAccountPage();
        click(page, "velvonex_auto_login_continue");
        waitUntil(page::isFinishing);
        // After a restart, continuing the saved Facebook account gives the game its user id as
        // openId.
        assertEquals("fb100", new JSONObject(loginedData()).getString("openId"));
    }

    @Test
    public void googleLoginFailsOrLogsIn() throws Exception {
        AccountActivity page = openThirdPartyPage();
        click(page, "velvonex_google_login");
        // For Google a cancel counts as a failure: the game gets a fail script, not code 2.
        answer(page, GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        assertTrue(script().get(0).contains("google+login+fail"));

        click(page, "velvonex_google_login");
        answer(page, GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, googleAccount("g200", "Dana"));
        waitUntil(page::isFinishing);
        JSONObject user = new JSONObject(stored("velvonex_user_info"));
        // The stored name is the Google display name, not the account id.
        assertEquals("Dana", user.getString("userName"));
        assertEquals(3, user.getInt("userType"));
        // the request, with the account id and its sign, is logged only in the app's own files
        assertFalse(new File(Environment.getExternalStorageDirectory(), "velvonex_log.txt").exists());
    }

    @Test
    public void theAutoLoginPageBindsFacebookAndGoogleToTheGuest() throws Exception {
        String guest = guestLogin();
        restartProcess();
        AccountActivity page = openAccountPage();
        // On a guest's auto-login page the Facebook button binds instead of logging in: the user
        // record keeps the guest's name with type 0, and the guest record is emptied.
        click(page, "velvonex_facebook_login");
        answer(page, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, facebookUser("fb300"));
        waitUntil(page::isFinishing);
        JSONObject user = new JSONObject(stored("velvonex_user_info"));
        assertEquals(guest, user.getString("userName"));
        assertEquals(0, user.getInt("userType"));
        assertEquals("", stored("velvonex_guest_info"));

        restartProcess();
        page = openAccountPage();
        click(page, "velvonex_google_login");
        // After binding, a Google sign-in on the auto-login page still leads to the name the guest
        // had.
        answer(page, GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, googleAccount("g300", "Eve"));
        waitUntil(page::isFinishing);
        assertEquals(guest, new JSONObject(loginedData()).getString("userName"));
    }

    @Test
    public void weChatOnlyTellsItsName() {
        AccountActivity page = openThirdPartyPage();
        // The WeChat button only shows a toast; the page stays open.
        click(page, "velvonex_wechat_login");
        assertEquals("执行WeChat登录逻辑", toast());
        assertFalse(page.isFinishing());
    }
}
