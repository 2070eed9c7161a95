package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Compares the server's latest version with the installed one; if newer, offers to download it
 * (the link opens in the browser).
 */
public class UpdateChecker implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String newVersion;
    private final String url;
    private final String info;

    public UpdateChecker(Activity activity, String newVersion, String url, String info) {
        this.activity = activity;
        this.newVersion = newVersion;
        this.url = url;
        this.info = info;
    }

    /** manual: the user asked, so "already the latest" is shown too. */
    public void checkForUpdate(boolean manual) {
        // A newer version shows the dialog even when the check was not manual.
        if (isNewer(newVersion, installedVersion())) {
            new AlertDialog.Builder(activity).setTitle("发现新版本 " + newVersion).setMessage(info)
                    .setPositiveButton("立即更新", this).setNegativeButton("以后再说", null).show();
        } else if (manual) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is wired here. The link opens in whatever app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private String installedVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads as "0", so any server version with a nonzero part counts as
            // newer.
            return "0";
        }
    }

    /** Compares dotted versions part by part, as numbers ("1.10" is newer than "1.9"). */
    static boolean isNewer(String version, String installed) {
        String[] a = version.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "1.2" equals "1.2.0". Non-digits are dropped, so "2b"
            // reads as 2 and "beta" as 0.
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y;
        }
        // Equal versions are not newer.
        return false;
    }

    private static int number(String part) {
        // The leading "0" keeps a part with no digits from parsing as an empty string. More than
        // about nine digits overflows int and throws.
        return Integer.parseInt("0" + part.replaceAll("\\D", ""));
    }
}
