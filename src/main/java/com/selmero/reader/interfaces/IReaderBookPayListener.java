/*
 * Declares one callback that is called when payment for a book completes.
 */
package com.selmero.reader.interfaces;

public interface IReaderBookPayListener {
    void payCompleted();
}
