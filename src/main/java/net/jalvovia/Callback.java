package net.jalvovia;

import java.io.IOException;

import call.RealCall;

/**
 * Gets the outcome of an enqueued call: either the I/O error or the response.
 */
public interface Callback {
    void onFailure(RealCall call, IOException e);

    void onResponse(RealCall call, Response response);
}
