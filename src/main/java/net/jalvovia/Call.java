/*
 * A cancellable request that can be enqueued with a Callback; the nested Chain passes a request on
 * and returns its response.
 */
package net.jalvovia;

import okhttp3.Request;
import okhttp3.Response;

public interface Call extends Cloneable {
    void cancel();

    void enqueue(Callback callback);

    boolean isCanceled();

    Request request();

    interface Chain {
        Response proceed(Request request);

    }
}
