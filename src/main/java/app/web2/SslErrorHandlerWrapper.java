/*
 * Holds the platform SslErrorHandler so that WebViewClientHandler hooks receive it wrapped;
 * getHandler returns the same instance.
 */
package app.web2;

import android.webkit.SslErrorHandler;

public class SslErrorHandlerWrapper {

    public final SslErrorHandler handler;

    public SslErrorHandlerWrapper(SslErrorHandler handler) {
        this.handler = handler;
    }

    public SslErrorHandler getHandler() {
        return handler;
    }
}
