/*
 * Declares an empty marker interface that has no methods.
 */
package com.selmero.reader.interfaces;

public interface IItemActionListener {

}
