/*
 * Holds proxy settings that a subclass constructor sets once, after which they never change; the
 * subclasses differ only in the values they pass. No value is checked, so the user and password
 * are null for NoPasswordProxy, and a caller of the getters must allow for that.
 */
package com.tibco.share.proxy;

/**
 * The proxy settings a client socket factory is given: the proxy's host and port and, for the
 * authenticating kinds, the user name and the password, clear or encrypted.
 */
public abstract class ProxyAuthorization {

    private final String host;
    private final int port;
    private final String username;
    private final String password;
    /**
     * Tells whether getPassword returns the password in encrypted form; nothing in this class
     * decrypts it.
     */
    private final boolean encrypted;

    protected ProxyAuthorization(String host, int port, String username, String password, boolean encrypted) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.encrypted = encrypted;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
