/*
 * Declares a class with no state and one empty test method.
 */
package com.selmero.reader.fetcher;

public class ShelfInfo {

    public void test() {
    }
}
