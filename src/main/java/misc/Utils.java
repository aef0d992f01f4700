/*
 * Final class in the misc package that declares no members.
 */
package misc;

public final class Utils {
}
