package config;

/**
 * Switch for grouped configuration pages, held in a static field like SearchConfig; off unless set.
 */
public class GroupConfig {

    /**
     * Off by default; any code can switch it at runtime.
     */
    public static boolean enabled = false;
}
