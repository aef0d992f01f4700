/*
 * Final class that implements Themeable and declares no members of its own.
 */
package b2;

import themeable.Themeable;

public final class DefaultTheme implements Themeable {
}
