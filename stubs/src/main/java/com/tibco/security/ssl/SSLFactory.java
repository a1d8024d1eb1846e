/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security.ssl;

import com.tibco.security.AXSecurityException;

import java.io.PrintStream;
import java.security.GeneralSecurityException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/** Creates SSL client and server ends from an identity and a certificate verifier. */
public class SSLFactory {

    private static final SSLFactory instance = new SSLFactory();

    public static SSLFactory getInstance() {
        return instance;
    }

    /** The cipher suites the JDK supports. */
    public String[] getSupportedCipherSuites() {
        try {
            return SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
        } catch (GeneralSecurityException e) {
            return new String[0];
        }
    }

    /**
     * @param verifier checks the peer's certificates, or null to check them against the JDK's trusted
     *        certificates (the javax.net.ssl.trustStore* properties, else the JDK's cacerts)
     * @param ciphers the suites to enable, or null for the JDK defaults
     * @param debug where to report each handshake, or null
     */
    public SSLClient createSSLClient(KeyManager[] identity, TrustManager verifier, String[] ciphers, PrintStream debug)
            throws AXSecurityException {
        return new SSLClient(context(identity, verifier), ciphers, debug);
    }

    public SSLServer createSSLServer(KeyManager[] identity, TrustManager verifier, boolean requireClientAuth,
            String[] ciphers, PrintStream debug) throws AXSecurityException {
        return new SSLServer(context(identity, verifier), requireClientAuth, ciphers);
    }

    private static SSLContext context(KeyManager[] identity, TrustManager verifier) throws AXSecurityException {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(identity, verifier == null ? null : new TrustManager[] {verifier}, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new AXSecurityException("Cannot set up SSL", e);
        }
    }
}
