package internal;

/**
 * Reads tuning values from system properties.
 */
public final class SystemProps {

    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The property's value, or defaultValue when it is not set; a value outside min..max throws.
     * Bit 4 of defaults takes 1 as min and bit 8 takes Integer.MAX_VALUE as max instead of the
     * given bounds.
     */
    public static int intProperty(String name, int defaultValue, int min, int max, int defaults) {
        // The flags replace the given bounds before any check, and the error message shows the
        // replaced range.
        if ((defaults & 4) != 0) {
            min = 1;
        }
        if ((defaults & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        String value = System.getProperty(name);
        if (value == null) {
            // The default is returned unchecked, even when it lies outside min..max.
            return defaultValue;
        }
        int parsed;
        try {
            // Surrounding spaces are trimmed, so " 4 " reads as 4. "4.0" or an empty value throws.
            parsed = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }
}
