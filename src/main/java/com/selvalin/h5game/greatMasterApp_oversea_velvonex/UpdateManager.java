package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.util.Log;

/**
 * Update check of the launcher. The app names no update source, so it reads the installed version
 * and goes on to the game.
 */
public class UpdateManager {
    private MainActivity mActivity;

    public UpdateManager(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * Always goes straight on to startGame. The version is only logged.
     */
    public void checkUpdate() {
        String version = VersionManager.getVersion(mActivity.getPackageName());
        Log.d(MainActivity.TAG, "checkUpdate, installed version " + version + ", no update source");
        mActivity.startGame();
    }
}
