/*
 * Measures and empties the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. Both public methods walk the directory tree recursively
 * through the private helpers. The size path adds up file lengths in bytes and then formats the
 * total as a short string with a unit.
 */
package com.melvarel.isay.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小的计算与清理：内部缓存目录和外部缓存目录
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External storage is read only when its state equals MEDIA_MOUNTED, so unmounted or
        // read-only storage leaves just the internal total.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        // Only the contents are removed; the cache directories themselves stay in place.
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null directory, or a listFiles() that returns null because the path is not a readable
        // directory, leaves nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before delete() is called, because File.delete() cannot remove
            // a directory that still holds entries.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A null file, or one whose listing returns null, counts as 0 bytes.
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Below one kilobyte the size reads "0K".
     */
    private static String getFormatSize(double size) {
        // For example, 1536 bytes gives 1.5 kB and reads "1.50KB", and 3145728 bytes gives 3 MB
        // and reads "3.00MB"; Locale.US keeps the decimal point a dot.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format(Locale.US, "%.2fKB", kiloByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", gigaByte);
    }
}
