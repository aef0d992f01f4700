/*
 * Process-wide search settings as mutable statics: off by default, level MINIMUM.
 */
package config;

public class SearchConfig {


    public enum SearchLevel{
        FULL,MINIMUM,NONE
    }

    public static boolean enabled = false;

    public static SearchLevel level = SearchLevel.MINIMUM;

    public static boolean isEnabled() {
        return enabled;
    }
}
