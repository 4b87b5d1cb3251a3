package com.velvonex.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Key-value storage in private SharedPreferences files, and a log file in the app's private files.
 */
public class FileUtil {
    private static final String LOG_FILE = "velvonex_log.txt";

    public static void saveToSharedPreferences(Context context, String key, String value, String file) {
        // commit blocks until the value is written, so a later get reads it back at once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getStringFromSharedPreferences(Context context, String key, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void removeValueFromSharedPreferences(Context context, String key, String file) {
        // Removing a key that is not there changes nothing.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * Appends a line to velvonex_log.txt in the app's private files, as the lines hold account ids
     * and signs; a failed write is only logged.
     */
    public static void writeLogToFile(Context context, String message) {
        File file = new File(context.getFilesDir(), LOG_FILE);
        // Opened in append mode, so the file grows with every line and is never truncated here.
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line begins with seconds since the epoch, for example "1700000000 message".
            writer.write(TimeUtil.unixTime() + " " + message + "\n");
        } catch (IOException e) {
            Log.w("FileUtil writeLogToFile fail, " + e.getMessage());
        }
    }
}
