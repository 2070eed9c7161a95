package utils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the promoter's uid that a promotion download carries in the installed APK's zip comment
 * ("<uid>_..."). load() reads the file, so it runs off the main thread.
 */
public class PromoterUidReader {
    private String uid;

    public void load() {
        try {
            ZipFile apk = new ZipFile(MyApplication.getInstance().getApplicationInfo().sourceDir);
            String comment = apk.getComment();
            apk.close();
            // Keeps the whole trimmed comment, not just the uid. A comment without an underscore
            // leaves the previous value.
            if (comment != null && comment.contains("_")) uid = comment.trim();
        } catch (IOException e) {
            uid = null;
        }
    }

    /** The "<uid>_..." text, or null when the APK carries none. */
    public String getUid() {
        return uid;
    }
}
