/*
 * Checks VelvonexSDK, the bridge between the game and the SDK's login, pay, share, invite and
 * statistics services. record turns each callback into a string of the code plus the optional msg
 * field and appends it to results, so a test can compare the whole sequence in call order. logged
 * searches Robolectric's captured log under a tag. share issues a Facebook share and then feeds a
 * share-screen result back through onActivityResult, the path by which an activity result reaches
 * the callback. The statistics test sends records to the local test server, then to an unreachable
 * port, to see them kept on the device.
 */
package com.velvonex.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.selvalin.h5game.greatMasterApp_oversea_velvonex.AppActivity;
import com.selvalin.h5game.greatMasterApp_oversea_velvonex.GameTestBase;
import com.selvalin.sdk.datum.HttpRequest;
import com.velvonex.sdk.ui.account.AccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkTest extends GameTestBase {
    private final List<String> results = new ArrayList<>();

    private void record(int code, JSONObject data) {
        // A null data gives just the code, e.g. "300"; code 302 with msg refused gives "302
        // refused".
        results.add(code + (data == null ? "" : " " + data.optString("msg")));
    }

    private static boolean logged(String tag, String text) {
        // Any message under the tag that contains the text counts as a match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /** A share, answered by the share screen with this result, as the game hands it back. */
    private void share(VelvonexSDK sdk, int resultCode, Intent data) {
        sdk.facebookShare("Title", "https://game.example/share", "Desc", "", this::record);
        // The callback registered by facebookShare receives the outcome of this result.
        sdk.onActivityResult(1, resultCode, data);
    }

    @Test
    public void theSettingsComeFromTheManifest() {
        startGame();
        VelvonexSDK sdk = VelvonexSDK.newInstance();
        // These values come from the manifest metadata once the game has started.
        assertEquals("1001", sdk.getAppId());
        assertEquals("pay-sign-key", sdk.getPaySign());
        assertEquals("google", sdk.getChannelId());
        assertEquals("appsflyer-dev-key", sdk.getAppsFlyerKey());
        assertTrue(sdk.isDebugEnable());
    }

    @Test
    public void loginAndPayAreRefusedBeforeInitAndInitNeedsAContext() {
        VelvonexSDK sdk = VelvonexSDK.newInstance();
        sdk.login(new Bundle(), this::record);
        sdk.pay(new Bundle(), this::record);
        sdk.init(null, this::record);
        // Before init, login answers 1 and pay answers 202, both with the same message; init with
        // a null context answers 101 with no data.
        assertEquals(List.of("1 sdk not init yet", "202 sdk not init yet", "101"), results);
    }

    @Test
    public void facebookShareReportsItsResultAndInviteOpensTheInvite() {
        AppActivity game = startGame();
        VelvonexSDK sdk = VelvonexSDK.newInstance();
        // An empty content URL is refused at once with 302, before any share screen is involved.
        sdk.facebookShare("Title", "", "Desc", "", this::record);
        share(sdk, Activity.RESULT_OK, new Intent());
        share(sdk, Activity.RESULT_CANCELED, null);
        share(sdk, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "refused"));
        // OK with no error maps to 300, cancel to 301, and an error extra to 302 with that error
        // as msg.
        assertEquals(List.of("302 contentUrl 不能为空", "300", "301", "302 refused"), results);

        sdk.facebookInvite("https://game.example/app", "");
        Intent invite = shadowOf(game).getNextStartedActivity();
        // Other activities may have been started first, so the loop skips intents until one with
        // the invite action appears.
        while (!AppInviteDialog.ACTION_INVITE.equals(invite.getAction())) {
            invite = shadowOf(game).getNextStartedActivity();
        }
        assertEquals("https://game.example/app", invite.getStringExtra(AppInviteDialog.EXTRA_APPLINK_URL));
    }

    @Test
    public void statisticsAndEventsFollowTheGame() throws Exception {
        // The system property points the statistics upload at the test server's datum path.
        System.setProperty(HttpRequest.URL_PROPERTY, server.getUrl() + "datum");
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Resuming the game sends exactly one record, with action ONRESUME.
        waitUntil(() -> server.getRecords().size() == 1);
        assertEquals("ONRESUME", server.getRecords().get(0).getString("ACTIONTYPE"));
        assertTrue(logged("AppsFlyerLib", "startTracking"));
        assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_activate_app"));

        // A guest login through the account page is what triggers the login events in both
        // trackers.
        AccountActivity page = next(game.get(), AccountActivity.class);
        click(page, "velvonex_login_guest");
        waitUntil(page::isFinishing);
        assertTrue(logged("AppsFlyerLib", "trackEvent af_login"));
        assertTrue(logged("AppEventsLogger", "logEvent login_success"));

        game.pause();
        waitUntil(() -> server.getRecords().size() == 2);
        assertEquals("ONPAUSE", server.getRecords().get(1).getString("ACTIONTYPE"));

        // Port 1 on loopback refuses the connection, so the resume record can't be sent and is
        // kept in the datum shared preferences under records.
        System.setProperty(HttpRequest.URL_PROPERTY, "http://127.0.0.1:1/datum");
        game.resume();
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("datum", 0)
                .getString("records", "").contains("ONRESUME"));

        game.destroy();
        // UploadInfo is called after the game activity is destroyed; the test passes as long as
        // this does not throw.
        AppActivity.UploadInfo("u1", "role1", 12, "Hero", "s1", 20);
    }
}
