/*
 * Factory for repeat bounds: none returns null, and the others build a RangeRepeat with -1 in
 * place of each bound not given.
 */
package app.regex;

import q7.RangeRepeat;

public class Repeat {

    public static Repeat none() {
        return null;
    }

    public static Repeat unbounded() {
        return new RangeRepeat(-1, -1, true);
    }

    public static Repeat atLeast(int num) {
        return new RangeRepeat(num, -1, false);
    }

    public static Repeat atMost(int num) {
        return new RangeRepeat(-1, num, false);
    }

}
