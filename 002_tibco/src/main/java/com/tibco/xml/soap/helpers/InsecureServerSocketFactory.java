/*
 * Produces plain server sockets whose bind address and accept timeout are fixed when the factory
 * is built, since both setters are private. newServerSocket(port) passes a null address on to
 * newServerSocket(port, address). That method uses the caller's address if one is given, otherwise
 * the stored one. It then opens either a socket on all interfaces or one bound to that address,
 * and applies the timeout only when it is positive.
 */
package com.tibco.xml.soap.helpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * A factory which produces plain (not secure) server sockets.
 */
public class InsecureServerSocketFactory
    implements ServerSocketFactory
{
    /**
     * Constructor for InsecureServerSocketFactory.
     */
    public InsecureServerSocketFactory() {
        super();
        // A null bind address makes newServerSocket listen on every local interface unless the
        // caller passes an address.
        setBindAddress(null);
        setTimeoutMillis(0);
    }
    /**
     * Constructor for InsecureServerSocketFactory.
     */
    public InsecureServerSocketFactory(InetAddress bindAddress) {
        super();
        setBindAddress(bindAddress);
        setTimeoutMillis(0);
    }

    /**
     * Constructor for InsecureServerSocketFactory.
     */
    public InsecureServerSocketFactory(InetAddress bindAddress, int timoutMillis) {
        super();
        setBindAddress(bindAddress);
        setTimeoutMillis(timoutMillis);
    }

    /** Convenience method for newServerSocket(port, bindAddress=null).
     * @see com.tibco.xml.soap.helpers.ServerSocketFactory#newServerSocket(int)
     */
    public ServerSocket newServerSocket(int port)
        throws IOException
    {
        return newServerSocket(port, null);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.helpers.ServerSocketFactory#newServerSocket(int, InetAddress)
     */
    public ServerSocket newServerSocket(int port, InetAddress bindAddress)
        throws IOException
    {
        ServerSocket sock = null;

        // An address passed by the caller takes precedence over the one stored at construction.
        if (bindAddress == null) {
        	bindAddress = getBindAddress();
        }

        if (bindAddress == null) {
        	sock = new ServerSocket(port);
        } else {
        	// A backlog of 0 makes ServerSocket use its default queue length.
        	sock = new ServerSocket(port, 0, bindAddress);
        }

        // A timeout of 0 leaves accept blocking with no limit, and a negative value is never
        // passed to setSoTimeout. For example, 5000 makes accept give up after five seconds of
        // waiting.
        if (sock!=null && getTimeoutMillis()>0) {
            sock.setSoTimeout(getTimeoutMillis());
        }

        return sock;
    }

    /**
     * Gets the bindAddress.
     * @return Returns a InetAddress.
     */
    private InetAddress getBindAddress() {
        return bindAddress;
    }

    /**
     * Sets the bindAddress.
     * @param bindAddress The bindAddress to set.
     */
    private void setBindAddress(InetAddress bindAddress) {
        this.bindAddress = bindAddress;
    }

    /**
     * Returns the timeoutMillis.
     * @return int
     */
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Sets the timeoutMillis.
     * @param timeoutMillis The timeoutMillis to set
     */
    private void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

	private InetAddress bindAddress;
    private int timeoutMillis = 0;
}
