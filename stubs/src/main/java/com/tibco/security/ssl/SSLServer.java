/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security.ssl;

import com.tibco.security.AXSecurityException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/** The server end of SSL connections. */
public class SSLServer {

    private final SSLContext context;
    private final boolean requireClientAuth;
    private final String[] ciphers;

    SSLServer(SSLContext context, boolean requireClientAuth, String[] ciphers) {
        this.context = context;
        this.requireClientAuth = requireClientAuth;
        this.ciphers = ciphers;
    }

    public ServerSocket createServerSocket(int port) throws AXSecurityException {
        return createServerSocket(port, 0, null);
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddress) throws AXSecurityException {
        try {
            SSLServerSocket s = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, backlog, bindAddress);
            s.setNeedClientAuth(requireClientAuth);
            if (ciphers != null) {
                s.setEnabledCipherSuites(ciphers);
            }
            return s;
        } catch (IOException e) {
            throw new AXSecurityException("Cannot open SSL server socket on port " + port, e);
        }
    }
}
