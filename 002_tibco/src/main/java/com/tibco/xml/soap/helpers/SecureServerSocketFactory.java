/*
 * Produces SSL server sockets through an SSLServer, with a bind address and accept timeout fixed
 * at construction. newServerSocket takes the caller's address first and the stored one second,
 * asks getSslServer for a listening socket, and applies a positive timeout. If no SSLServer was
 * supplied, getSslServer builds a default one on first use and caches it in the field.
 * setSslServer can replace that server at any time, and setting null makes the next use build a
 * fresh default.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.security.AXSecurityException;
import com.tibco.security.IdentityFactory;
import com.tibco.security.TIBCOSecurity;
import com.tibco.security.ssl.NullCertificateVerifier;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.security.ssl.SSLServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * A factory which produces secure server sockets.
 */
public class SecureServerSocketFactory
    implements ServerSocketFactory
{
    /**
     * Constructor for SecureServerSocketFactory.
     * @throws AXSecurityException
     */
    public SecureServerSocketFactory()
		    throws AXSecurityException
    {
        // Resolves to the (SSLServer, InetAddress) constructor, so the timeout ends up 0 and the
        // server is built lazily.
        this(null, null);
    }

    /** Convenience constructor. A null server is created on first use.
     * @param sslServer
     * @throws AXSecurityException
     */
    public SecureServerSocketFactory(SSLServer sslServer)
			throws AXSecurityException
    {
        this(sslServer, null, 0);
    }

    /**
     * Constructor for SecureServerSocketFactory.
     * @param sslServer
     * @param bindAddress
     * @throws AXSecurityException
     */
    public SecureServerSocketFactory(SSLServer sslServer, InetAddress bindAddress)
			throws AXSecurityException
    {
        this(sslServer, bindAddress, 0);
    }
    /**
     * Constructor for SecureServerSocketFactory.
     * @param sslServer
     * @param bindAddress
     * @throws AXSecurityException
     */
    public SecureServerSocketFactory(SSLServer sslServer, InetAddress bindAddress, int timeoutMillis)
			throws AXSecurityException
    {
        super();
        setSslServer(sslServer);
        setBindAddress(bindAddress);
        setTimeoutMillis(timeoutMillis);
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
        // Failures from the SSL layer are rethrown as IOException, so callers handle the same
        // exception type as with the plain factory; only the message text is carried over.
        try {
        	if (bindAddress == null) {
        		bindAddress = getBindAddress();
        	}

	        if (bindAddress == null) {
	    		// getSslServer may itself throw IOException if building the default server fails;
	    		// that exception propagates unchanged.
	    		sock = getSslServer().createServerSocket(port);
			} else {
	    		// A backlog of 0 asks for the default queue length.
	    		sock = getSslServer().createServerSocket(port, 0, bindAddress);
			}
        } catch (AXSecurityException e) {
			e.printStackTrace();
            throw new IOException("Failed to create secure server socket: " + e.getMessage());
		}
        // As in the plain factory, a non-positive timeout leaves accept without a limit.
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
     * Gets the SSLServer, creating a default one on-the-fly if not already set.
     * @return Returns the SSLServer.
     * @throws IOException
     */
    public SSLServer getSslServer() throws IOException {
        try {
            // The default server is built once and cached, so the library initialisation and
            // identity creation below run only on the first use when no server was supplied.
            if (sslServer == null) {
                // The security library is initialised before any SSL factory call is made.
                TIBCOSecurity.init("j2se", true, true, false);
            	// The default server uses a newly created identity, a NullCertificateVerifier, a
            	// false flag and two null arguments.
            	sslServer = SSLFactory.getInstance().createSSLServer(
    					IdentityFactory.createIdentity(),
    					new NullCertificateVerifier(),
    					false,
    					null, null
    					);
            }
        } catch (AXSecurityException e) {
         	e.printStackTrace();
            throw new IOException("Failed to create secure server socket: " + e.getMessage());
        }
        return sslServer;
    }

    /**
     * Sets the SSLServer Identity used for establishing SSL connections.
     * @param sslServer The sslServer to set
     */
    public void setSslServer(SSLServer sslServer) {
        this.sslServer = sslServer;
    }

    /**
     * Gets the timeoutMillis.
     * @return Returns a int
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
    private SSLServer sslServer;
	private InetAddress bindAddress;
    private int timeoutMillis = 0;
}
