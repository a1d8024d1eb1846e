/*
 * Fills ProxyAuthorization with a null user and password and the flag for a clear password.
 */
package com.tibco.share.proxy;

/**
 * Proxy settings for a proxy that needs no authentication.
 */
public class NoPasswordProxy extends ProxyAuthorization {

    public NoPasswordProxy(String host, int port) {
        super(host, port, null, null, false);
    }
}
