/*
 * Walks AccountActivity's pages through widgets looked up by resource name: account login, guest
 * login, registration, the auto-login page, binding a guest to an account, the protocol dialog and
 * Back. Outcomes are read from the toast, from the scripts sent to the game's web view, from the
 * logined data the game reads back and from the stored user and guest records. restartProcess
 * between steps makes the next openAccountPage start from saved state only, which is how the
 * auto-login page with its continue and switch buttons appears. Form checks are tested in the
 * order the page applies them, so correcting one field exposes the next message.
 */
package com.velvonex.sdk.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.selvalin.h5game.greatMasterApp_oversea_velvonex.AppActivity;
import com.selvalin.h5game.greatMasterApp_oversea_velvonex.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountPagesTest extends GameTestBase {

    @Test
    public void accountLoginChecksTheFormThenLogsIn() throws Exception {
        createAccount("ann@example.com", "secret1");
        AccountActivity page = openAccountPage();
        // Agreement is checked first: with every field still empty, the message is about the user
        // agreement.
        click(page, "velvonex_login");
        assertEquals("Please read and agree to the User Agreement first.", toast());
        click(page, "velvonex_checkbox_confirm_protocol");
        click(page, "velvonex_login");
        assertEquals("Please enter your account name.", toast());
        type(page, "velvonex_login_username", "ann@example.com");
        click(page, "velvonex_login");
        assertEquals("Please enter your password.", toast());

        // A wrong password reaches the game as one onAppLoginFailed script with the server's
        // message URL-encoded inside it, and the page stays open.
        type(page, "velvonex_login_password", "secret2");
        click(page, "velvonex_login");
        waitUntil(() -> script().size() == 1);
        assertEquals("wrong password", toast());
        assertTrue(script().get(0).contains("onAppLoginFailed('%7B%22msg%22%3A%22wrong+password%22%7D')"));

        type(page, "velvonex_login_password", "secret1");
        click(page, "velvonex_login");
        waitUntil(page::isFinishing);
        // On success the second script asks the game to fetch the logined data rather than passing
        // it in the call.
        assertEquals("window.App_overseaSDK && App_overseaSDK.getLoginedData()", script().get(1));
        JSONObject data = new JSONObject(loginedData());
        assertEquals("ann@example.com", data.getString("userName"));
        assertNotNull(data.getString("tempToken"));
        // userType 0 marks an account login; a guest is stored with 1.
        assertEquals(0, new JSONObject(stored("velvonex_user_info")).getInt("userType"));
    }

    @Test
    public void aGuestIsSavedAndReplayedWithItsMd5Password() throws Exception {
        String guest = guestLogin();
        assertEquals(1, new JSONObject(stored("velvonex_guest_info")).getInt("userType"));
        // A guest login fills only the guest record and leaves the user record empty.
        assertEquals("", stored("velvonex_user_info"));

        restartProcess();
        AccountActivity page = openAccountPage();
        // After a restart the auto-login page comes first; switching to the login page and
        // pressing guest uses the saved guest record.
        click(page, "velvonex_auto_login_switch_account");
        click(page, "velvonex_login_guest");
        waitUntil(page::isFinishing);
        // the server takes the saved guest's password: no second guest was made
        assertEquals(guest, new JSONObject(loginedData()).getString("userName"));
    }

    @Test
    public void registrationChecksItsRulesThenLogsIn() throws Exception {
        createAccount("taken@example.com", "secret1");
        AccountActivity page = openAccountPage();
        click(page, "velvonex_regist");
        click(page, "velvonex_checkbox_confirm_protocol");
        type(page, "velvonex_regist_username", "bob");
        type(page, "velvonex_regist_password", "secret1");
        // The email format is checked before the password, so "bob" fails on the address even with
        // a valid password.
        click(page, "velvonex_confirm");
        assertEquals("Please enter a valid email address.", toast());
        type(page, "velvonex_regist_username", "taken@example.com");
        // Five characters is one below the allowed 6 to 16.
        type(page, "velvonex_regist_password", "12345");
        click(page, "velvonex_confirm");
        assertEquals("The password must be 6 to 16 characters long.", toast());
        type(page, "velvonex_regist_password", "secret1");
        click(page, "velvonex_confirm");
        // Only after both local checks pass does the server answer, here that the name is taken;
        // the wait is needed because that answer comes later.
        waitUntil(() -> "user name is taken".equals(toast()));

        type(page, "velvonex_regist_username", "bob@example.com");
        click(page, "velvonex_confirm");
        waitUntil(page::isFinishing);
        assertEquals("bob@example.com", new JSONObject(loginedData()).getString("userName"));
        // A newly registered account is stored with userType 0, the same as an account login.
        assertEquals(0, new JSONObject(stored("velvonex_user_info")).getInt("userType"));
    }

    @Test
    public void autoLoginContinuesAsTheSavedAccountOrSwitches() throws Exception {
        createAccount("ann@example.com", "secret1");
        AccountActivity page = openAccountPage();
        click(page, "velvonex_checkbox_confirm_protocol");
        type(page, "velvonex_login_username", "ann@example.com");
        type(page, "velvonex_login_password", "secret1");
        click(page, "velvonex_login");
        waitUntil(page::isFinishing);

        restartProcess();
        page = openAccountPage();
        // Continue reuses the saved account without the form, and the game is again told to fetch
        // the logined data.
        click(page, "velvonex_auto_login_continue");
        waitUntil(page::isFinishing);
        assertTrue(script().get(1).contains("getLoginedData"));

        restartProcess();
        page = openAccountPage();
        click(page, "velvonex_auto_login_switch_account");
        // Switching account clears the saved user record at once and shows the login form.
        assertEquals("", stored("velvonex_user_info"));
        assertNotNull(view(page, "velvonex_login_username"));
    }

    @Test
    public void aGuestIsBoundToAnAccount() throws Exception {
        String guest = guestLogin();
        restartProcess();
        AccountActivity page = openAccountPage();
        // On a guest's auto-login page, the login button opens a bind form already filled with the
        // guest's name.
        click(page, "velvonex_login");
        assertEquals(guest, text(page, "velvonex_login_username"));
        click(page, "velvonex_checkbox_confirm_protocol");
        // A missing password is refused before the two entries are compared; mismatched entries
        // then give their own message.
        click(page, "velvonex_confirm");
        assertEquals("Please enter your password.", toast());
        type(page, "velvonex_login_password", "secret1");
        type(page, "velvonex_login_password_confirm", "secret2");
        click(page, "velvonex_confirm");
        assertEquals("The two passwords do not match.", toast());

        type(page, "velvonex_login_username", "carol@example.com");
        type(page, "velvonex_login_password_confirm", "secret1");
        click(page, "velvonex_confirm");
        waitUntil(page::isFinishing);
        JSONObject user = new JSONObject(stored("velvonex_user_info"));
        assertEquals("carol@example.com", user.getString("userName"));
        assertEquals(0, user.getInt("userType"));
        // Binding turns the guest into a stored account of type 0 and empties the guest record, so
        // the next start no longer offers the guest.
        assertEquals("", stored("velvonex_guest_info"));
    }

    @Test
    public void cancelGoesBackToThePageBefore() throws Exception {
        AccountActivity page = openAccountPage();
        click(page, "velvonex_regist");
        click(page, "velvonex_cancel");
        // Cancel from registration returns to the login page inside the same activity instead of
        // closing it.
        assertEquals("Login", text(page, "velvonex_title_bar_text_view"));
        assertFalse(page.isFinishing());

        guestLogin();
        restartProcess();
        page = openAccountPage();
        click(page, "velvonex_login");
        // From the guest's auto-login page, login and then cancel goes back to the auto-login
        // page.
        click(page, "velvonex_cancel");
        assertNotNull(view(page, "velvonex_auto_login_continue"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void theProtocolDialogTicksTheBoxAndBackCancelsTheLogin() {
        AccountActivity page = openAccountPage();
        click(page, "velvonex_text_protocol");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the agreement dialog ticks the checkbox; idle lets the work posted by the
        // click run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((CheckBox) view(page, "velvonex_checkbox_confirm_protocol")).isChecked());

        // Back on the first page closes it and reports login result code 2 through the cocos2d-x
        // log.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("cocos2d-x").stream().anyMatch(log -> log.msg.startsWith("login retCode = 2")));
    }

    @Test
    public void aRecreatedOrReopenedWindowStillReportsBackToTheGame() {
        AppActivity game = startGame();
        // The account page is started from the intent the game itself launched, so it carries
        // whatever the game passes.
        ActivityController<AccountActivity> first = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Even after recreation the page still reports its cancel back to the game.
        first.recreate();
        first.get().onBackPressed();

        AppActivity.Login();
        AccountActivity second = next(game, AccountActivity.class);
        // The first page is destroyed only after Login opened the second, and the second must
        // still reach the game, so exactly two code-2 logs are expected.
        first.destroy();
        second.onBackPressed();
        assertEquals(2, ShadowLog.getLogsForTag("cocos2d-x").stream().filter(log -> log.msg.startsWith("login retCode = 2")).count());
    }
}
