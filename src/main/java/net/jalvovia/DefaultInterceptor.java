package net.jalvovia;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers no challenge: returns null, so the response is given back as it is.
 */
public final class DefaultInterceptor implements Interceptor {
    @Override
    public Request intercept(Route route, Response response) {
        // Every route and response gets the same null, and neither is read.
        return null;
    }
}
