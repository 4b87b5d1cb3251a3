/*
 * Checks which account page the game opens. With no saved user it is the login page, type 2. After
 * a guest login and a process restart it is the auto-login page, type 5, showing that guest.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import com.velvonex.sdk.ui.account.AccountActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class GameHostTest extends GameTestBase {

    @Test
    public void theGameStartsTheSdkAndOpensTheLoginPage() {
        AccountActivity page = openAccountPage();
        assertEquals(2, page.getIntent().getIntExtra("type", 0));
        assertNotNull(view(page, "velvonex_login_username"));
    }

    @Test
    public void aSavedUserOpensTheAutoLoginPage() throws Exception {
        String guest = guestLogin();
        // Clears the singletons but keeps the saved preferences, so the guest stays remembered.
        restartProcess();
        AccountActivity page = openAccountPage();
        assertEquals(5, page.getIntent().getIntExtra("type", 0));
        assertEquals(guest, text(page, "velvonex_auto_login_user_name"));
    }
}
