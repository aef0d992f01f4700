/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.selmero.reader.util;

public final class ColorHelperA { }
