/*
 * Stand-in for the security API (com.tibco.security), which no registry serves: only the
 * members the SOAP socket factories call, built on the JDK's own SSL (javax.net.ssl).
 */
package com.tibco.security;

/** Chooses the security vendor; the JDK ("j2se") is the only one here. */
public final class TIBCOSecurity {

    private TIBCOSecurity() {
    }

    /**
     * @param vendor must be "j2se"
     * The three flags select vendor features that the JDK provides without set-up.
     */
    public static void init(String vendor, boolean flag1, boolean flag2, boolean flag3) throws AXSecurityException {
        if (!"j2se".equalsIgnoreCase(vendor)) {
            throw new AXSecurityException("Unsupported security vendor: " + vendor, null);
        }
    }
}
