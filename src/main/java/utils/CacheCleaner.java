package utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders (internal and external): their size, and emptying them.
 */
public class CacheCleaner {

    public static void clearCache(Context context) {
        walk(context.getCacheDir(), true);
        walk(context.getExternalCacheDir(), true);
    }

    /** The cache size as the settings screen shows it, e.g. "12KB" or "1.50M". */
    public static String getCacheSize(Context context) {
        long bytes = walk(context.getCacheDir(), false) + walk(context.getExternalCacheDir(), false);
        // Below 1 MiB the size is shown in whole KB, e.g. 500000 bytes is "488KB". Above that it
        // shows megabytes, e.g. 1572864 bytes is 1.5 before formatDecimal.
        return bytes < 1024 * 1024 ? bytes / 1024 + "KB" : SignUtils.formatDecimal(bytes / 1048576f) + "M";
    }

    /** The bytes of the files under dir; with delete, the files and folders under it go. */
    private static long walk(File dir, boolean delete) {
        long size = 0;
        // A null external cache or an unreadable folder counts as 0 bytes.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return 0;
        for (File file : files) {
            size += file.isDirectory() ? walk(file, delete) : file.length();
            // Contents go before their folder, so folder deletes can succeed. The two cache roots
            // themselves stay.
            if (delete) file.delete();
        }
        return size;
    }
}
