package utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's own folder on the external storage. */
    public static File getAppDir() {
        // This can be null while external storage is unavailable.
        return MyApplication.getInstance().getExternalFilesDir(null);
    }
}
