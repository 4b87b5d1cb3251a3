/*
 * Base for tests that drive the app's screens under Robolectric. Before each test, the
 * process-wide statics are reset by reflection and a new server is started. Its URL is set as both
 * the api and pay property, and the datum URL is cleared so statistics records are only kept
 * locally. Helpers start the game, follow the activity each screen starts, find views by resource
 * name, click and type, and pump the main looper while server answers arrive. Every activity
 * opened through next is destroyed after the test, newest first, before the server stops.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.example.StandInServer;
import com.selvalin.sdk.datum.HttpRequest;
import com.velvonex.sdk.ui.account.AccountActivity;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.StringUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in server, with the SDK's process-wide
 * singletons cleared as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Started anew before each test and stopped after it.
     */
    protected StandInServer server;
    /**
     * Controllers of the activities opened through next, in start order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Runs first, so the test's own code builds every singleton anew.
        restartProcess();
        server = StandInServer.start();
        System.setProperty("velvonex.api.url", server.getUrl());
        System.setProperty("velvonex.pay.url", server.getUrl());
        // With no datum URL, HttpRequest.post keeps each record in SharedPreferences and sends
        // nothing.
        System.clearProperty(HttpRequest.URL_PROPERTY);
    }

    /** Clears the process-wide state; what the app saved stays. */
    protected static void restartProcess() throws Exception {
        // Each pair names a class and the static field holding its single instance. Class.forName
        // loads them by name, so a renamed class or field fails here at run time, not at compile
        // time.
        String[][] singletons = {
                {"com.velvonex.sdk.framework.VelvonexSDK", "instance"},
                {"com.velvonex.sdk.common.SdkInfo", "instance"},
                {"com.velvonex.sdk.common.DeviceInfo", "instance"},
                {"com.velvonex.sdk.framework.business.AccountAction", "mInstance"},
                {"com.velvonex.sdk.framework.business.AccountManager", "mInstance"},
                {"com.velvonex.sdk.framework.business.PayAction", "mInstance"},
                {"com.velvonex.sdk.framework.business.PayManager", "mInstance"},
                {"com.velvonex.sdk.framework.business.FacebookSocialAction", "mInstance"},
                {"com.selvalin.sdk.datum.data.PlayerData", "player"}};
        for (String[] singleton : singletons) {
            setStatic(Class.forName(singleton[0]), singleton[1], null);
        }
        // Reset to the empty JSON object, not to null. The SharedPreferences files are left as
        // they are, so saved users survive.
        setStatic(AppActivity.class, "loginedData", "{}");
    }

    /** Destroys the pages the app started, as Android does, so no page's timer outlives its test. */
    @After
    public void stopServer() {
        // Reversed so the newest page is destroyed first, as a back stack unwinds.
        Collections.reverse(started);
        started.forEach(ActivityController::destroy);
        server.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields, and setAccessible lets private ones be
        // written.
        field.set(null, value);
    }

    /** AppActivity as MainActivity starts it; it opens the account page at once. */
    protected AppActivity startGame() {
        // setup takes the activity through create to resume and makes it visible. idle then runs
        // what that posted to the main looper, such as opening the account page.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return game;
    }

    protected AccountActivity openAccountPage() {
        // Fails the test unless the game's first started activity is the account page.
        return next(startGame(), AccountActivity.class);
    }

    /** An account on the server, as the registration page makes it. */
    protected void createAccount(String name, String password) throws Exception {
        // Registers straight with the server's userReg endpoint, bypassing the app's screens.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "user/userReg").openConnection();
        connection.setDoOutput(true);
        // A form-encoded body; the password is sent as its MD5 hex, just as generatePassword makes
        // it.
        connection.getOutputStream().write(("user_name=" + URLEncoder.encode(name, "UTF-8") + "&password="
                + StringUtil.generatePassword(password)).getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the answer. Any code but 200 fails the
        // test.
        assertEquals(200, connection.getResponseCode());
    }

    /** Logs a new guest in through the login page. */
    protected String guestLogin() throws Exception {
        AccountActivity page = openAccountPage();
        click(page, "velvonex_login_guest");
        // The page going to finishing is the sign that the login went through; waitUntil pumps the
        // looper until then.
        waitUntil(page::isFinishing);
        // The name is read from AppActivity's login data, after loginedData decodes it.
        return new JSONObject(loginedData()).getString("userName");
    }

    protected static String stored(String key) {
        // Reads the file the SDK saves to. Mode 0 is MODE_PRIVATE, and an absent key reads as "".
        return RuntimeEnvironment.getApplication().getSharedPreferences("velvonex_file", 0).getString(key, "");
    }

    protected static String toast() {
        // Text of the latest toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        // Each call takes an intent off the queue, and intents without a component, such as system
        // screens, are skipped.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            // An empty queue or an activity of another class fails the test and names the intent
            // that was found.
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Built from the started intent, so the activity sees the same extras, such as the page
        // type.
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that stopServer destroys it after the test.
        started.add(activity);
        idle();
        return activity.get();
    }

    protected static void idle() {
        // Runs every task that is due now on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as answers from the server arrive; the
     * looper's clock goes on ten times faster than real time, for the app's delayed retries.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds. Each round sleeps 10 ms of real time so network threads can answer,
        // then moves the looper clock 100 ms. For example, a retry delayed 3 s runs after 30
        // rounds, about 0.3 s of real time. The wait gives up after about 10 s real, or 100 s of
        // looper time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more, so a condition that turns true in the last round still passes.
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    protected static <T extends View> T view(Activity activity, String id) {
        // Resolved by name through ResourceUtils. getIdentifier gives 0 for an unknown name.
        return activity.findViewById(ResourceUtils.getId(activity, id));
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Idles after the click so the work it posted runs before the test looks again.
        idle();
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** What reached the game's script, through Cocos2dxJavascriptJavaBridge.evalString. */
    protected static List<String> script() {
        // The bridge's calls show up as log lines under its tag, in the order they were logged.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    protected static String loginedData() throws Exception {
        // GetLoginedData gives URL-encoded text; decoding it as UTF-8 gives the JSON that
        // guestLogin parses.
        return URLDecoder.decode(AppActivity.GetLoginedData(), StandardCharsets.UTF_8.name());
    }
}
