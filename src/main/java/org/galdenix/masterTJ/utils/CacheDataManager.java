/*
 * Empties the app's internal cache directory by deleting every file and subdirectory beneath it,
 * depth first, while the directory itself remains.
 */
package org.galdenix.masterTJ.utils;

import android.content.Context;

import java.io.File;

public class CacheDataManager {

    //清除内部缓存，保留缓存目录本身
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children go first because a non-empty directory cannot be deleted.
            if (f.isDirectory()) {
                deleteChildren(f);
            }
            f.delete();
        }
    }
}
