/*
 * Removes a file or folder tree depth first, so each child is gone before its parent is deleted.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import java.io.File;

public class Utils {

    /**
     * Deletes a folder and everything below it.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        // A plain file lists as null, which ends the recursion.
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
