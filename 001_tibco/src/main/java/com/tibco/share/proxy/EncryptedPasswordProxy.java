/*
 * An AuthProxy subtype whose constructor only forwards its five arguments to AuthProxy.
 */
package com.tibco.share.proxy;

public class EncryptedPasswordProxy extends AuthProxy {

    public EncryptedPasswordProxy(String host, int port, String aUser, String aPassword, boolean encrypted) {
        
        super(host, port, aUser, aPassword, encrypted);
        
    }

}
