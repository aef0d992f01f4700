/*
 * Declares an empty final class in the title bar package, with no fields or methods.
 */
package com.selmero.reader.ui.titlebar;

public final class TitleBarSupport {
}
