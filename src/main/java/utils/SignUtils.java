package utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The SYS_KEY value and the device MAC sent with requests, and the small date, list and number
 * helpers the screens use. Server times are "yyyy-MM-dd HH:mm:ss"; lists are joined with ",".
 */
public class SignUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The SYS_KEY value for a seed: its MD5 digest in lower-case hex. */
    public static String sign(String seed) {
        try {
            // The seed is turned into bytes with the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0–255 and written as two hex digits, so the result is
                // always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static long toMillis(String time) throws ParseException {
        // Parsed in the device's time zone. A text that does not start with this pattern throws
        // ParseException.
        return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
    }

    /** True when millis falls on the device's current calendar day. */
    public static boolean isToday(long millis) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Both sides are formatted in the device's time zone, so "today" follows the local
        // midnight.
        return day.format(new Date(millis)).equals(day.format(new Date()));
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    public static String join(List<String> items) {
        return TextUtils.join(",", items);
    }

    /** The inverse of join: "" gives an empty list. */
    public static List<String> toList(String joined) {
        List<String> items = new ArrayList<>();
        if (!joined.isEmpty()) {
            // String.split drops trailing empty parts: "a,b," gives [a, b], while "a,,b" keeps the
            // empty middle item.
            items.addAll(Arrays.asList(joined.split(",")));
        }
        return items;
    }

    public static String formatDecimal(float value) {
        // Always two decimals with half-even rounding: 3.5 gives "3.50". The decimal separator
        // follows the default locale.
        return new DecimalFormat("0.00").format(value);
    }
}
