/*
 * Declares an empty final class that has no fields or methods.
 */
package com.selmero.reader.inner;

public final class InnerStubCharlie {

}
