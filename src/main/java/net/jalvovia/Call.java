package net.jalvovia;

import call.RealCall;

/**
 * A call for a single request. Chain.proceed returns a RealCall, not a Response.
 */
public interface Call extends Cloneable {
    void cancel();

    void enqueue(Callback callback);

    boolean isCanceled();

    Request request();

    interface Chain {
        RealCall proceed(Request request);

    }
}
