/*
 * Drives MainActivity, the launch screen, under Robolectric and checks two decisions it makes
 * before handing over to the game: whether the unpacked script folder under the app's files
 * directory is wiped, and whether a missing network holds the player on a dialog. launch builds
 * and resumes a fresh activity each time, then advances the main looper by a second so work posted
 * during start-up runs. setConnected sets the state of every network the connectivity service
 * reports. The second launch in the asset test sees the state the first launch left behind.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends GameTestBase {

    /**
     * Each call makes a new activity instance; the one-second idle lets posted start-up steps,
     * such as the network check and the start of the next activity, run before the test inspects
     * it.
     */
    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Every network info object gets the state, not just the active one, so whichever one the
     * activity queries reports the same answer.
     */
    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    @Test
    public void oldAssetsAreDeletedOnTheFirstRunOfAVersionOnly() throws Exception {
        File assets = new File(RuntimeEnvironment.getApplication().getFilesDir(), "greatMaster/js");
        // mkdirs returns true only if the folder did not exist yet; after the first launch the
        // whole greatMaster folder is gone, not just js.
        assertTrue(assets.mkdirs());
        launch();
        assertFalse(assets.getParentFile().exists());

        // A second launch of the same version leaves a freshly made folder alone, so the deletion
        // depends on state the first launch recorded.
        assertTrue(assets.mkdirs());
        launch();
        assertTrue(assets.exists());
    }

    @Test
    public void withoutNetworkTheDialogChecksAgainUntilTheGameCanStart() {
        setConnected(false);
        MainActivity main = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Back does not dismiss the dialog, so the player can't get past it without a network.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Retrying while still offline replaces the dialog with a new one rather than leaving the
        // old one up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        setConnected(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once connected, a retry starts AppActivity from this test's own package and finishes the
        // launch screen.
        assertEquals(getClass().getPackage().getName() + ".AppActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
