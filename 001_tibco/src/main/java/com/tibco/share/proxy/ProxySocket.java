/*
 * Does all its work in the constructor: an optional local bind, then either a direct connect or a
 * connect to the proxy followed by the proxy's own handshake.
 */
package com.tibco.share.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A client socket to host:port that goes through the given proxy, or connects directly when the
 * proxy is null.
 */
public class ProxySocket extends Socket {

    public ProxySocket(String host, int port, InetAddress localAddr, int localPort, ProxyBase proxy) throws IOException {
        super();
        // Binds only when a local address or port is given; with a null address and port 0 the
        // system picks both during connect.
        if (localAddr != null || localPort != 0) {
            bind(new InetSocketAddress(localAddr, localPort));
        }
        if (proxy == null) {
            connect(new InetSocketAddress(host, port));
            return;
        }
        connect(new InetSocketAddress(proxy.getProxyHost(), proxy.getProxyPort()));
        try {
            proxy.connect(this, host, port);
        } catch (IOException e) {
            // The constructor throws, so the caller never gets a reference to this socket; it must
            // be closed here.
            close();
            throw e;
        }
    }
}
