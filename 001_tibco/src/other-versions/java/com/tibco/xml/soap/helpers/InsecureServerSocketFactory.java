/*
 * Creates plain server sockets, each bound either to a given local address or to the one
 * configured on the factory, with an optional accept timeout. Both settings are fixed at
 * construction, because their setters are private. The one-argument newServerSocket delegates with
 * a null address, so the configured address applies.
 */
package com.tibco.xml.soap.helpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

 /**
 * ServerSocketFactory implementation for connection without SSL Socket.
 * i.e. Insecure.
 */
public class InsecureServerSocketFactory implements ServerSocketFactory {
    
    public ServerSocket newServerSocket(int port) throws IOException {
        return newServerSocket(port, null);
    }

    public ServerSocket newServerSocket(int port, InetAddress localAddress) throws IOException {
        ServerSocket sverSocket = null;
        if (localAddress == null) { // fall back to the configured local address
            localAddress = getLocalAddress();
        }
        if (localAddress == null) {
            // With no address at all, the socket accepts connections on every local interface.
            sverSocket = new ServerSocket(port);
        } else {
            // A backlog of 0 makes ServerSocket use its default queue length.
            sverSocket = new ServerSocket(port, 0, localAddress);
        }
        // A positive timeout sets SO_TIMEOUT, so accept fails with a SocketTimeoutException after
        // that many milliseconds.
        if (sverSocket != null && getTimeoutMillis() > 0) {
            sverSocket.setSoTimeout(getTimeoutMillis());
        }
        return sverSocket;
    }
    
    private InetAddress localAddress;
    private InetAddress getLocalAddress() {
        return localAddress;
    }
    private void setLocalAddress(InetAddress aLocalAddress) {
        this.localAddress = aLocalAddress;
    }

    /**
     * A timeout of 0 leaves accept blocking until a connection arrives.
     */
    private int timeoutMillis = 0; // infinity
    public int getTimeoutMillis() {
        return timeoutMillis;
    }
    private void setTimeoutMillis(int millis) {
        timeoutMillis = millis;
    }
    
    /**
     * No local address and no timeout.
     */
    public InsecureServerSocketFactory() {
    	this(null, 0);
    }

    /**
     * Sockets will be bound to the local address if provided.
     * @param aLocalAddress is host of the socket address to bind the server sockets to.
     */
    public InsecureServerSocketFactory(InetAddress aLocalAddress) {
        this(aLocalAddress, 0);
    }

    public InsecureServerSocketFactory(InetAddress aLocalAddress, int aTimeoutMillis) {
        setLocalAddress(aLocalAddress);
        setTimeoutMillis(aTimeoutMillis);
    }
 
  
}
