/*
 * Provides a helper that deletes a file or a whole folder tree, depth first.
 */
package com.dalvera.sunsetgifwallpaper.utils;

import java.io.File;

public class MyTools {

    /**
     * Deletes the file or folder and everything below it.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        // listFiles returns null for a plain file, which ends the recursion. A folder's children
        // go first because File.delete removes only an empty directory.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        // The boolean result is dropped, so a failed delete goes unnoticed.
        fileOrDirectory.delete();
    }
}
