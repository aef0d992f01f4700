/*
 * Declares a two-argument function that returns a result of a third type.
 */
package com.selmero.reader.interfaces;

public interface FunctionTwo<I0,I1,O> {
    O apply(I0 t,I1 y);
}
