package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gamesdk.example.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the Android host. Launches MainActivity as Android does, lets the
 * activities it starts run (AppActivity, then the account page) and prints what each screen shows
 * and what reached the game's script bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Runs the test class through JUnit directly, so the example can be started from main without
     * a test task.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartExample.class);
        // Prints the stack trace of each failure. A passing run prints nothing here.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric's main thread does not end by itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("velvonex.api.url", server.getUrl());
        System.setProperty("velvonex.pay.url", server.getUrl());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity checks the network after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(activity);
        // Follows the chain of started activities until one starts nothing more. Each activity is
        // shown once.
        while ((activity = next(activity)) != null) {
            show(activity);
        }
        System.out.println("== script bridge");
        // Only calls logged under the Cocos2dxJavascriptJavaBridge tag appear here, in the order
        // they were logged.
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        scripts.forEach(log -> System.out.println("  " + log.msg));
        if (scripts.isEmpty()) {
            System.out.println("  (nothing yet: no one has logged in)");
        }
        server.stop();
    }

    /** The next activity of the app that was started, created and resumed as Android would. */
    private static Activity next(Activity activity) {
        Intent intent;
        // Screens of the system, such as the permission request, are not the app's to run.
        do {
            // Each call removes one intent from the queue, so a skipped intent cannot be read
            // again.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Null when the activity started nothing further, which ends the loop in start().
        if (intent == null) {
            return null;
        }
        Activity next = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Runs what the new activity posted during setup before it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class must be on the classpath; if it is not, the run stops with
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        // A finishing activity is still printed, marked "(finished)".
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a subclass of TextView, so it must be checked first. An input shows its
        // hint, not its text.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + "(image)");
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
