/*
 * Final class with no members; it declares nothing to use.
 */
package com.selmero.reader.mvp;

public final class ReservedHolderB {
}
