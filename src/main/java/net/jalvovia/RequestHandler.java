package net.jalvovia;

import chain.RealChain;

/**
 * Builds the Response for the request carried by the given chain.
 */
public interface RequestHandler {
    Response handle(RealChain call);
}
