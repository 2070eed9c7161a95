package utils;

/**
 * Names of the server's sized copies of an image: "abc.jpg" at 187 is "abc_187_187.jpg"
 * (getDimensionSuffixedName) or "abc_187.jpg" (getWidthSuffixedName).
 */
public class FileNameUtils {

    public static String getDimensionSuffixedName(String name, int size) {
        return insertSuffix(name, "_" + size + "_" + size);
    }

    public static String getWidthSuffixedName(String name, int width) {
        return insertSuffix(name, "_" + width);
    }

    private static String insertSuffix(String name, String suffix) {
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.b.jpg" at 187 gives "a.b_187.jpg". With no dot, the suffix
        // is appended at the end.
        return dot < 0 ? name + suffix : name.substring(0, dot) + suffix + name.substring(dot);
    }
}
