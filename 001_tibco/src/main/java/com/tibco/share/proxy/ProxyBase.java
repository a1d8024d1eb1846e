/*
 * Splits a proxied connection into two steps. ProxySocket first opens a plain TCP connection to
 * getProxyHost and getProxyPort. It then calls connect so that the subclass can negotiate the
 * tunnel over that same socket, with its own protocol. The proxy's host and port are fixed at
 * construction.
 */
package com.tibco.share.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A proxy server that a {@link ProxySocket} first connects to; the subclass then opens the tunnel
 * to the remote host over that socket with its own protocol.
 */
public abstract class ProxyBase {

    private final String proxyHost;
    private final int proxyPort;

    protected ProxyBase(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Parses a port setting; a missing or malformed value throws NumberFormatException.
     */
    protected static int parsePort(String port) {
        // Spaces around the value are trimmed first, so " 8080 " parses to 8080.
        return Integer.parseInt(port.trim());
    }

    /**
     * Opens the tunnel to host:port over aSocket, which is already connected to the proxy.
     */
    protected abstract void connect(Socket aSocket, InetAddress host, int port) throws IOException;

    /**
     * ProxySocket calls this String form, which leaves resolving the remote host name to the
     * subclass and the proxy.
     */
    protected abstract void connect(Socket aSocket, String host, int port) throws IOException;
}
