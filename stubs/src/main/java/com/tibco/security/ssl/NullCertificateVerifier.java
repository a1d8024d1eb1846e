/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security.ssl;

import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;

/** A certificate verifier that accepts every peer certificate. */
public class NullCertificateVerifier implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
