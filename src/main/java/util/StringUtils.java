/*
 * Null-tolerant String helpers: emptiness and blank tests, a case-insensitive suffix match, cuts
 * around a character, a key-value formatter and a path normalizer. isEmpty is the shared check
 * that the blank test, the suffix match and the cuts run first, so null or empty input is settled
 * before any index is taken.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
    /**
     * An empty or null suffix matches anything, even a null value. Otherwise only the value's tail
     * of suffix length is lowercased and compared, e.g. Photo.PNG with .png gives true.
     */
    public static boolean endsWithIgnoreCase(String value, String suffix) {
        if (isEmpty(suffix)) {
            return true;
        }
        if (isEmpty(value)) {
            return false;
        }
        if (suffix.length() > value.length()) {
            return false;
        }
        return value.substring(value.length() - suffix.length()).toLowerCase().endsWith(suffix.toLowerCase());
    }

    /**
     * Two nulls count as equal; a null left with a non-null right is false.
     */
    public static boolean equalsNullable(String left, String right) {
        if (left == null) {
            return right == null;
        } else {
            return left.equals(right);
        }
    }

    /**
     * Starts at 31 and XORs in each key's hash, with null keys hashed as the string null. Order
     * does not matter and equal pairs cancel, so (a, a) and no keys at all both give 31.
     */
    public static int xorHashCode(String... tagKeys) {
        int hash = 31;
        for (int i = 0; i < tagKeys.length; i++) {
            hash = hash ^ String.valueOf(tagKeys[i]).hashCode();
        }
        return hash;
    }

    public static String defaultIfNull(String src, String defaultValue) {
        return src == null ? defaultValue : src;
    }

    /**
     * Character.isWhitespace does not count U+00A0, so a string of only no-break spaces is not
     * blank, while one of only spaces, tabs and newlines is.
     */
    public static boolean isBlank(String value) {
        if (isEmpty(value)) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * Null and empty are returned unchanged and a missing character gives an empty string. For
     * a.b.c and '.', this gives b.c and substringAfterLast gives c.
     */
    public static String substringAfter(String value, char ch) {
        if (isEmpty(value)) {
            return value;
        }

        int index = value.indexOf(ch);
        if (index < 0) {
            return "";
        }
        return value.substring(index + 1);
    }

    public static String substringAfterLast(String value, char ch) {
        if (isEmpty(value)) {
            return value;
        }

        int index = value.lastIndexOf(ch);
        if (index < 0) {
            return "";
        }
        return value.substring(index + 1);
    }

    /**
     * Unlike the After variants, a missing character returns the whole value. For a.b.c and '.',
     * this gives a and substringBeforeLast gives a.b.
     */
    public static String substringBefore(String value, char ch) {
        if (isEmpty(value)) {
            return value;
        }

        int index = value.indexOf(ch);
        if (index < 0) {
            return value;
        }
        return value.substring(0, index);
    }

    public static String substringBeforeLast(String value, char ch) {
        if (isEmpty(value)) {
            return value;
        }

        int index = value.lastIndexOf(ch);
        if (index < 0) {
            return value;
        }
        return value.substring(0, index);
    }

    public static String emptyIfNull(String string) {
        return defaultIfNull(string, "");
    }

    /**
     * Reads the arguments as key, value pairs: keys appear as given, values in single quotes, and
     * a null or missing value prints <null>. ("a", 1, "b") gives [a: '1', b: <null>]; no arguments
     * give [].
     */
    public static String toMapString(Object... arr) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (int i = 0; i < arr.length; i += 2) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(arr[i]).append(": ");
            Object end = (i + 1) < arr.length ? arr[i + 1] : null;
            if (end == null) {
                builder.append("<null>");
            } else {
                builder.append('\'').append(end).append('\'');
            }
        }
        return builder.append(']').toString();
    }

    /**
     * Drops empty and . segments and resolves .. against the segment before it. String.split
     * discards trailing empty strings, so a trailing slash does not survive.
     */
    public static String normalizePath(String path) {
        String[] parts = path.split("/");
        List<String> tokens = new ArrayList<>(Arrays.asList(parts));
        // The bound stops before the last token, so that token is never removed. Trace /a/b/../c:
        // tokens are [, a, b, .., c]; the empty one goes, .. takes b with it, leaving [a, c], and
        // the result is /a/c.
        for(int index = 0; index < tokens.size() - 1; index++) {
            String token = tokens.get(index);
            if(token.length() == 0 || token.equals(".")) {
                // Removing and then decrementing makes the next pass look at the element that slid
                // into this slot.
                tokens.remove(index--);
            } else if(token.equals("..")) {
                // 删除 ".." 及其前一段
                tokens.remove(index--);
                // A .. at the front has no earlier segment to remove, so only the .. itself is
                // dropped.
                if(index >= 0) {
                    tokens.remove(index--);
                }
            }
        }
        StringBuilder result = new StringBuilder();
        // The leading slash was split off as an empty token and removed above, so it is restored
        // here.
        if(path.startsWith("/")) {
            result.append('/');
        }
        for(int i = 0; i < tokens.size(); i++) {
            result.append(tokens.get(i));
            if(i < tokens.size() - 1) {
                result.append('/');
            }
        }
        return result.toString();
    }
}
