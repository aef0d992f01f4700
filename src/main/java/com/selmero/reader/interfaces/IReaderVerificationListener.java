/*
 * Reports a verification result as a success flag plus an untyped payload object.
 */
package com.selmero.reader.interfaces;

public interface IReaderVerificationListener {

    void verification(boolean isSuccess, Object obj);
}
