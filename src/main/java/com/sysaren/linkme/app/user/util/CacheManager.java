/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getTotalCacheSize sums both trees with getDirectorySize and
 * renders the total through formatSize; clearCache walks the same two directories with
 * deleteRecursively.
 */
package com.sysaren.linkme.app.user.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {


    public static long getDirectorySize(File dir) {
        long size = 0;

        try {
            // If dir is null or can't be listed, the loop throws and the catch returns 0, so such
            // a subdirectory adds nothing while its siblings still count.
            File files[] = dir.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirectorySize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /** 转换文件大小 */
    public static String formatSize(double bytes) {
        // Example: 1572864 bytes is 1.5 MB and gives "1.50MB"; 2147483648 bytes is 2048 MB, which
        // is not below 1024, so the result is "2.00GB".
        double megabytes = bytes / 1024 / 1024;
        if (megabytes / 1024 < 1) {
            return new BigDecimal(Double.toString(megabytes)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        } else {
            return new BigDecimal(Double.toString(megabytes / 1024)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
    }

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getDirectorySize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getDirectorySize then catches the failure and
            // adds 0.
            cacheSize += getDirectorySize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }

    public static void clearCache(Context context) {
        // Also deletes the top cache directory itself, and the boolean result is ignored.
        deleteRecursively(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    private static boolean deleteRecursively(File dir) {
        boolean deleted = true;
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // The walk is depth-first, and the first child that fails to delete makes it
                    // return false, leaving later children and this directory in place.
                    deleted = deleteRecursively(new File(dir, children[i]));
                    if (!deleted) {
                        return false;
                    }
                }
                return dir.delete();
            }
        } else {
            if (dir != null && !dir.isDirectory()) {
                return dir.delete();
            }
        }
        // Reached for a null dir, or a directory whose listing is null, and returns true without
        // deleting anything.
        return deleted;
    }
}
