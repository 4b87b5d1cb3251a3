/*
 * Runs a purchase through PayActivity, the web page that AppActivity.Pay opens, and the
 * JavaScriptInterface the page's script reaches. login logs in a guest and uploads a role so an
 * order can be made, then returns the temp token Pay needs. pay calls Pay with one set order and
 * picks up the pay activity it started. The helpers read the results: the URL the web view loaded,
 * the statistics records kept in shared preferences, the text in the latest dialog and the scripts
 * sent to the game. Pay type 1 goes through the Google Play helper; types 2 and 3 are the other
 * platforms.
 */
package com.velvonex.sdk.ui.pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvalin.h5game.greatMasterApp_oversea_velvonex.AppActivity;
import com.selvalin.h5game.greatMasterApp_oversea_velvonex.GameTestBase;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.framework.business.JavaScriptInterface;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.google.pay.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTestBase {
    /**
     * Set by login; it is compared with the user name in the pay URL and with the USERID of kept
     * records.
     */
    private String guest;

    /** The player logs in as a guest and the game uploads the role. */
    private String login() throws Exception {
        guest = guestLogin();
        AppActivity.UploadInfo(guest, "role1", 12, "Hero", "s1", 20);
        return new JSONObject(loginedData()).getString("tempToken");
    }

    /** The game's Pay, as its script calls it. */
    private PayActivity pay(String token) {
        // Role rank 12, amount 499, product name Gems and currency USD are the arguments that
        // appear in the pay URL.
        AppActivity.Pay(token, "role1", "Hero", 12, "60 gems", "p60", "gems60", "Gems", "cp-1", 1,
                "https://game.example/notify", "s1", 499, "USD");
        return next(AppActivity.mContext, PayActivity.class);
    }

    private static WebView web(PayActivity page) {
        // The web view is taken as the first child of the content view, so the page's layout must
        // keep it there.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the pay page's script reaches as "android". */
    private static JavaScriptInterface js(PayActivity page) {
        // Robolectric keeps each interface added to the web view under its name; this is the
        // object the page's script calls.
        return (JavaScriptInterface) shadowOf(web(page)).getJavascriptInterface(JavaScriptInterface.INTERFACE_NAME);
    }

    /** The statistics records kept on the device (no datum server is set). */
    private static String kept() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("datum", 0).getString("records", "");
    }

    private static String dialogText(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text view is looked up by resource name in the latest dialog, so that dialog must be
        // the one being checked.
        return ((TextView) dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id))).getText().toString();
    }

    private static boolean scriptHas(String text) {
        return script().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    public void payOpensThePayPageWithTheOrderInItsUrl() throws Exception {
        String token = login();
        PayActivity page = pay(token);
        // The pay type from the manifest is appended last, after the order fields.
        assertEquals("https://pay.example/api?role_rank=12&amount=499&product_name=Gems&user_name=" + guest
                + "&currency_code=USD&velvonex_pay_type=google", shadowOf(web(page)).getLastLoadedUrl());

        // a manifest without the pay type
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName())
                .applicationInfo.metaData.remove("VELVONEX_PAY_TYPE");
        // Clearing the cached instance makes the next Pay read the manifest again, now without a
        // pay type; the URL still starts with the same order fields.
        setStatic(SdkInfo.class, "instance", null);
        assertTrue(shadowOf(web(pay(token))).getLastLoadedUrl().startsWith("https://pay.example/api?role_rank=12&amount=499"));
    }

    @Test
    public void googlePlayChargesOnlyACompletedPurchase() throws Exception {
        PayActivity page = pay(login());
        js(page).pay(1, "");
        // Without a completed purchase an order is still requested and kept, but the page stays
        // open and the game hears nothing.
        waitUntil(() -> kept().contains("\"ORDERID\":\"order1\""));
        assertFalse(page.isFinishing());
        assertFalse(scriptHas("onPay"));

        Thread.sleep(1000); // the page takes one pay a second
        // This time the purchase completes, so the second order, order2, is charged and the page
        // closes.
        IabHelper.completeNextPurchase();
        js(page).pay(1, "");
        waitUntil(page::isFinishing);
        assertTrue(scriptHas("App_overseaSDK.onPaySuccess('')"));
        assertEquals("Payment successful", dialogText("velvonex_pay_result_title"));
        // The result dialog counts down; with one second left it shows 1.
        assertEquals("This page closes in 1 seconds.", dialogText("velvonex_time"));
        // A successful charge is kept as ONCHARGESUCCESS and also reported to both trackers as a
        // purchase.
        assertTrue(kept().contains("\"ACTIONTYPE\":\"ONCHARGESUCCESS\",\"ORDERID\":\"order2\""));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(log -> log.msg.contains("af_purchase")));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(log -> log.msg.contains("fb_mobile_purchase")));
    }

    @Test
    public void myCardLoadsItsPageAndOtherPlatformsGetTheirOrderFirst() throws Exception {
        PayActivity page = pay(login());
        js(page).pay(2, "");
        // Type 2 loads the MyCard page straight into the web view without an order first.
        assertEquals("https://pay.example/myCard/index", shadowOf(web(page)).getLastLoadedUrl());

        Thread.sleep(1000);
        js(page).pay(3, "");
        waitUntil(() -> "执行payment wall支付".equals(toast()));
        // Type 3 first fetches an order, kept as order1, then shows its toast.
        assertTrue(kept().contains("\"ORDERID\":\"order1\""));
    }

    @Test
    public void thePageReportsItsOrderAndResult() throws Exception {
        PayActivity page = pay(login());
        JSONObject params = new JSONObject(js(page).getOrderParams(3));
        // order_data holds the order as a JSON string, so it is parsed a second time.
        assertEquals("p60", new JSONObject(params.getString("order_data")).getString("product_id"));
        js(page).notifyGetOrderSuccess("web-order-1");
        idle();
        // When the page reports its order id, an ONCHARGEREQUEST record is kept with the server,
        // role and user from the upload.
        assertTrue(kept().contains("\"SERVERID\":\"s1\",\"ROLEID\":\"role1\",\"ACTIONTYPE\":\"ONCHARGEREQUEST\",\"ORDERID\":\"web-order-1\""));
        assertTrue(kept().contains("\"USERID\":\"" + guest + "\""));

        // status_code 1 is success: the game gets onPaySuccess and a success record is kept under
        // the same order id.
        js(page).notifyPayResult("{\"status_code\":1,\"order_id\":\"web-order-1\"}");
        idle();
        assertTrue(scriptHas("onPaySuccess"));
        assertTrue(kept().contains("\"ACTIONTYPE\":\"ONCHARGESUCCESS\",\"ORDERID\":\"web-order-1\""));

        // On a new pay page, status_code 0 reports failure, with msg passed URL-encoded to
        // onPayFailed.
        js(pay(new JSONObject(loginedData()).getString("tempToken"))).notifyPayResult("{\"status_code\":0,\"msg\":\"card declined\"}");
        idle();
        assertTrue(scriptHas("onPayFailed('%7B%22msg%22%3A%22card+declined%22%7D')"));
    }

    @Test
    public void thePageShowsItsDialogsAndAsksBeforeQuitting() throws Exception {
        PayActivity page = pay(login());
        js(page).showDialogFromWeb("Paying...");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        js(page).hideDialogFromWeb();
        assertFalse(progress.isShowing());

        js(page).backToGame();
        Dialog quit = ShadowDialog.getLatestDialog();
        // Confirm in the quit dialog closes only the dialog and keeps the page, so the purchase
        // can go on.
        quit.findViewById(ResourceUtils.getId(page, "velvonex_confirm")).performClick();
        assertFalse(quit.isShowing() || page.isFinishing());

        page.onBackPressed();
        quit = ShadowDialog.getLatestDialog();
        // Cancel in the dialog opened by Back leaves the page and tells the game the pay was
        // cancelled.
        quit.findViewById(ResourceUtils.getId(page, "velvonex_cancel")).performClick();
        idle();
        assertTrue(page.isFinishing());
        assertTrue(scriptHas("onPayCanceled('')"));
    }

    @Test
    public void anUnconfirmedOrderIsKeptAndConfirmedNextTime() throws Exception {
        String token = login();
        PayActivity page = pay(token);
        IabHelper.completeNextPurchase();
        js(page).pay(1, "");
        // the order comes and the purchase completes; then the pay server can't be reached
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Main-looper tasks run one at a time until the charge request is recorded, so the pay
        // server can be switched after the order exists and before the purchase is confirmed.
        while (!kept().contains("ONCHARGEREQUEST")) {
            Thread.sleep(10);
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        }
        // Port 1 refuses the connection, so confirming the completed purchase fails and the order
        // is saved as omitted.
        System.setProperty("velvonex.pay.url", "http://127.0.0.1:1/");
        waitUntil(() -> scriptHas("onPayFailed"));
        assertTrue(stored("velvonex_omit_order_info").contains("order1"));

        System.setProperty("velvonex.pay.url", server.getUrl());
        // With the server reachable again, the next pay first confirms the saved order, shows a
        // toast and clears the stored record.
        js(pay(token)).pay(1, "");
        waitUntil(() -> "Your earlier unfinished order has been completed.".equals(toast()));
        assertEquals("", stored("velvonex_omit_order_info"));
    }

    @Test
    public void aRefusedOrderShowsTheServersMessage() throws Exception {
        login();
        // The server refuses the bad token, and its message is shown in the result dialog after
        // the text "Could not get the order:".
        js(pay("not-a-token")).pay(3, "");
        waitUntil(() -> scriptHas("onPayFailed"));
        assertEquals("Could not get the order: invalid access token", dialogText("velvonex_pay_result"));
    }
}
