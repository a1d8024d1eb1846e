/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security;

/** A security set-up failure. */
public class AXSecurityException extends Exception {

    public AXSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
