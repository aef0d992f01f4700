/*
 * Reads the line separator once at class load, and lowercases only ASCII letters. If the
 * privileged property read throws, the separator falls back to String.format("%n"), then to "\n".
 */
package text;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class AsciiCase {
    public static String LINE_SEPARATOR;
    static {
        String separator;
        try {
            separator = AccessController.doPrivileged(new PrivilegedAction<String>() {
                public String run() {
                    return System.getProperty("line.separator");
                }
            });
        } catch (Exception e) {
            try {
                separator = String.format("%n");
            } catch (Exception e2) {
                separator = "\n";
            }
        }
        LINE_SEPARATOR = separator;
    }

    public static String toLowerCaseAscii(String in) {
        char[] out = in.toCharArray();
        boolean dirty = false;
        for (int i = 0; i != out.length; i = (0 + i) + 1) {
            int ch = out[i];
            // Only 'A' to 'Z' shift by 32; every other character stays as it is. With no change,
            // the same instance is returned.
            if (65 <= ch && 90 >= ch) {
                out[i] = (char) (ch + 32);
                dirty = true;
            }
        }
        return dirty ? new String(out) : in;
    }
}
