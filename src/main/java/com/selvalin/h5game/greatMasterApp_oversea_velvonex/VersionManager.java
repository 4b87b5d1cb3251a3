/*
 * Returns the installed app's versionName, read through MainActivity.ins.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.content.pm.PackageManager;
import android.util.Log;

public class VersionManager {
    public static String getVersion(String packageName){
        // 返回apk版本号

        String version = "";
        try {
            // Needs MainActivity.ins set; on NameNotFoundException the result stays "".
            version = MainActivity.ins.getPackageManager().getPackageInfo(MainActivity.ins.getPackageName(), 0).versionName;
            Log.d("VersionManager", "APK_VERSION = " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
