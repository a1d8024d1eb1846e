/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

/** Builds the key material an SSL end shows to its peer. */
public final class IdentityFactory {

    private IdentityFactory() {
    }

    /**
     * The identity in the key store named by the JDK properties javax.net.ssl.keyStore,
     * javax.net.ssl.keyStorePassword and javax.net.ssl.keyStoreType; none when no key store is set.
     */
    public static KeyManager[] createIdentity() throws AXSecurityException {
        String path = System.getProperty("javax.net.ssl.keyStore");
        if (path == null) {
            return new KeyManager[0];
        }
        String pwd = System.getProperty("javax.net.ssl.keyStorePassword", "");
        try {
            KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
            InputStream in = new FileInputStream(path);
            try {
                ks.load(in, pwd.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pwd.toCharArray());
            return kmf.getKeyManagers();
        } catch (Exception e) {
            throw new AXSecurityException("Cannot load identity from " + path, e);
        }
    }
}
