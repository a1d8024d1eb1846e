/*
 * Creates SSL server sockets bound to a port, optionally to one local address, with an optional
 * accept timeout. newServerSocket takes the address from its argument or else from the factory. It
 * then obtains the SSLServer, creating and initializing it on first use, asks it for the socket
 * and applies the timeout. The address and timeout can be set only through the constructors, since
 * their setters are private.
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

public class SecureServerSocketFactory implements ServerSocketFactory
{
    public ServerSocket newServerSocket(int port) throws IOException
    {
        return newServerSocket(port, null);
    }

    public ServerSocket newServerSocket(int port, InetAddress address) throws IOException
    {
        ServerSocket result = null;
        try
        {
            if (address == null)
            {
                // An explicit address argument overrides the factory's; when both are null the
                // socket is created without a bind address.
                address = getAddress();
            }
            if (address == null)
            {
                result = getSslServer().createServerSocket(port);
            }
            else
            {
                result = getSslServer().createServerSocket(port, 0/* backlog */, address);
            }
        }
        catch (AXSecurityException x)
        {
            x.printStackTrace();
            throw new IOException("Failed to create secure server socket: " + x.getMessage()); //$NON-NLS-1$
        }
        if (result != null)
        {
            // A timeout of zero or less leaves the socket's SO_TIMEOUT untouched. For example,
            // 5000 makes accept give up with SocketTimeoutException after five seconds.
            if (this.getTimeoutMillis() > 0)
            {
                result.setSoTimeout(getTimeoutMillis());
            }
        }
        return result;
    }

    private InetAddress address;

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     */
    private InetAddress getAddress()
    {
        return address;
    }

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     *
     * @param address
     */
    private void setAddress(InetAddress address)
    {
        this.address = address;
    }

    private SSLServer sslServer;

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     */
    public SSLServer getSslServer() throws IOException
    {
        // Built lazily on the first call unless one was given to a constructor or setSslServer.
        // TIBCOSecurity.init runs before the SSLFactory is used, and an AXSecurityException is
        // reported as an IOException.
        if (sslServer == null)
        {
            try
            {
                TIBCOSecurity.init("j2se", true, true, false);
                final SSLFactory sslFactory = SSLFactory.getInstance();
                sslServer = sslFactory.createSSLServer(IdentityFactory.createIdentity(), new NullCertificateVerifier(), false, null, null);
            }
            catch (AXSecurityException x)
            {
                x.printStackTrace();
                throw new IOException("Failed to create secure server socket: " + x.getMessage()); //$NON-NLS-1$
            }
        }
        return sslServer;
    }

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     *
     * @param sslServer
     */
    public void setSslServer(SSLServer sslServer)
    {
        this.sslServer = sslServer;
    }

    /**
     * Accept timeout in milliseconds applied to each new server socket; 0 means none is set.
     */
    private int timeoutMillis = 0;

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     */
    public int getTimeoutMillis()
    {
        return timeoutMillis;
    }

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     *
     * @param timeoutMillis
     */
    private void setTimeoutMillis(int timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
    }

    public SecureServerSocketFactory() throws AXSecurityException
    {
        // Both nulls select the two-argument constructor, leaving the SSLServer to be built on
        // first use, with no bind address and no timeout.
        this(null, null);
    }

    public SecureServerSocketFactory(SSLServer sslServer) throws AXSecurityException
    {
        this(sslServer, null, 0);
    }

    public SecureServerSocketFactory(SSLServer sslServer, InetAddress address) throws AXSecurityException
    {
        this(sslServer, address, 0);
    }

    /**
     * Every other constructor delegates here; sslServer and address may be null.
     */
    public SecureServerSocketFactory(SSLServer sslServer, InetAddress address, int timeoutMillis) throws AXSecurityException
    {
        this.setSslServer(sslServer);
        this.setAddress(address);
        this.setTimeoutMillis(timeoutMillis);
    }
}
