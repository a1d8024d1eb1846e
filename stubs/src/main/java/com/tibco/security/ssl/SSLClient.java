/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security.ssl;

import com.tibco.security.AXSecurityException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** The client end of SSL connections. */
public class SSLClient {

    private final SSLContext context;
    private final String[] ciphers;
    private final PrintStream debug;

    SSLClient(SSLContext context, String[] ciphers, PrintStream debug) {
        this.context = context;
        this.ciphers = ciphers;
        this.debug = debug;
    }

    /** Layers SSL over a connected socket and completes the handshake. */
    public Socket createSocket(Socket plain) throws AXSecurityException {
        try {
            SSLSocket s = (SSLSocket) context.getSocketFactory().createSocket(plain,
                    plain.getInetAddress().getHostName(), plain.getPort(), true);
            if (ciphers != null) {
                s.setEnabledCipherSuites(ciphers);
            }
            s.startHandshake();
            if (debug != null) {
                debug.println("SSL connection to " + plain.getInetAddress().getHostName() + ":" + plain.getPort()
                        + " uses " + s.getSession().getCipherSuite());
            }
            return s;
        } catch (IOException e) {
            throw new AXSecurityException("SSL handshake failed: " + e.getMessage(), e);
        }
    }
}
