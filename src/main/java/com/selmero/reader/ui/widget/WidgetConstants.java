/*
 * Declares a final class with no members in the widget package.
 */
package com.selmero.reader.ui.widget;

public final class WidgetConstants {
}
