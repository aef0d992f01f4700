/*
 * Declares a single success callback that takes no arguments and returns no value.
 */
package com.selmero.reader.interfaces;

public interface IRequestListener {

    void success();

}
