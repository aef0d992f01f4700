package com.drarovex.sdk.network;

/**
 * Failure codes reported by JuDianSearchManager besides HTTP status codes.
 */
public class JuDianOpenApiErrorCode {
    /**
     * Instance fields, not static: they are read through an instance.
     */
    public final int ERROR_AUTH = 1001;
    public final int ERROR_NET = 1002;
    public final int ERROR_API_REQUEST_TIMEOUT = 1003;
    public final int ERROR_SSL_HANDSHAKE = 1004;
    public final int ERROR_OTHER = 1099;
}
