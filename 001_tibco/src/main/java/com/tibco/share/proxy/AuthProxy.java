/*
 * Passes all five settings unchanged to ProxyAuthorization; the last flag marks the password as
 * encrypted.
 */
package com.tibco.share.proxy;

/**
 * Proxy settings with a user name and password.
 */
public class AuthProxy extends ProxyAuthorization {

    public AuthProxy(String host, int port, String aUser, String aPassword, boolean encrypted) {
        super(host, port, aUser, aPassword, encrypted);
    }
}
