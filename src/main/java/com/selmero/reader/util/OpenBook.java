/*
 * Declares an empty public class with no fields or methods.
 */
package com.selmero.reader.util;

public class OpenBook {
}
