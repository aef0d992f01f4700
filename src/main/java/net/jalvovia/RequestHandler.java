/*
 * Produces a Response for the OkHttp interceptor chain it is given.
 */
package net.jalvovia;

import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public interface RequestHandler {
    Response handle(RealInterceptorChain call);
}
