/*
 * Maps a route and a response to a request, and offers a shared DEFAULT interceptor. Computing the
 * initialized field also constructs a DnsAuthenticator over Dns.SYSTEM as a side effect.
 */
package net.jalvovia;

import auth.DnsAuthenticator;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public interface Interceptor {
    DefaultInterceptor DEFAULT = new DefaultInterceptor();

    boolean initialized = init();

    // Runs once when the interface is initialized.
    static boolean init() {
        new DnsAuthenticator(Dns.SYSTEM);
        return true;
    }

    Request intercept(Route route, Response response);
}
