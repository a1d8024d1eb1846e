/*
 * Fixes every HttpProxy credential argument: null user and password, not encrypted, and
 * BASIC_SCHEME as the scheme.
 */
package com.tibco.share.proxy;

/**
 * An HTTP proxy that needs no authentication: CONNECT is sent without a Proxy-Authorization line.
 */
public class AnonymousProxy extends HttpProxy {

    public AnonymousProxy(String host, int port) throws Exception {
        super(host, port, null, null, false, BASIC_SCHEME);
    }
}
