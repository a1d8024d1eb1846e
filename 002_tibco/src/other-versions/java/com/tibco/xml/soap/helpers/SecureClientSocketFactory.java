/*
 * Produces SSL client sockets, optionally routed through an HTTP, SOCKS4 or SOCKS5 proxy.
 * newClientSocket takes the proxy settings from the transport context's field map, or else from
 * the factory's own field. It opens either a proxied socket or a direct one to the remote host,
 * then hands that socket to the SSL client for wrapping. The SSL client is given at construction
 * or built with defaults on first use in getSslClient, and every constructor funnels into the
 * two-argument one.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.security.AXSecurityException;
import com.tibco.security.IdentityFactory;
import com.tibco.security.ssl.SSLClient;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.share.proxy.HTTPProxy;
import com.tibco.share.proxy.HttpProxyAuthorization;
import com.tibco.share.proxy.Proxy;
import com.tibco.share.proxy.ProxyAuthorization;
import com.tibco.share.proxy.SOCKS4Proxy;
import com.tibco.share.proxy.SOCKS5Proxy;
import com.tibco.share.proxy.SocketPlus;
import com.tibco.share.proxy.SocksV4Authorization;
import com.tibco.share.proxy.SocksV5Authorization;
import com.tibco.xml.soap.api.transport.TransportContext;

import java.io.IOException;
import java.net.Socket;

/**
 * A factory which produces secure client sockets.
 */
public class SecureClientSocketFactory
    implements ClientSocketFactory
{
    /**
     * Constructor for SecureClientSocketFactory.
     * @throws AXSecurityException
     */
    public SecureClientSocketFactory()
        throws AXSecurityException
    {
        // With both values null, sockets connect directly and the default SSL client is built on
        // the first getSslClient call.
        this(null, null);
    }

    /**
     * Only getSslClient calls this, when no SSL client was set; it uses a new identity, every
     * cipher suite the factory reports as supported, and standard output.
     */
    private static SSLClient createDefaultSslClient() throws AXSecurityException {
        SSLFactory sslFactory = SSLFactory.getInstance();
        // With no verifier the server's certificate chain is checked against the trusted certificates
        return sslFactory.createSSLClient(
            IdentityFactory.createIdentity(),
            null,
            sslFactory.getSupportedCipherSuites(),
            System.out);
    }

    /**
     * Constructor for SecureClientSocketFactory.
     * @param sslClient
     * @throws AXSecurityException
     */
    public SecureClientSocketFactory(SSLClient sslClient)
        throws AXSecurityException
    {
        this(sslClient, null);
    }

    /**
     * Constructor for SecureClientSocketFactory.
     * @param auth
     * @throws AXSecurityException
     */
    public SecureClientSocketFactory(ProxyAuthorization auth)
        throws AXSecurityException
    {
        this(null, auth);
    }

    /**
     * Constructor for SecureClientSocketFactory.
     * @param sslClient
     * @param auth
     */
    public SecureClientSocketFactory(SSLClient sslClient, ProxyAuthorization auth) {
        super();
        setSslClient(sslClient);
        setProxyAuthorization(auth);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.helpers.ClientSocketFactory#newClientSocket(java.lang.String, int, com.tibco.xml.soap.api.transport.TransportContext)
     */
    public Socket newClientSocket(String remoteHost, int port, TransportContext transportContext)
            throws IOException
    {
        Socket sock = null;

        // A per-call value stored in the context under the ProxyAuthorization class name takes
        // precedence over the factory's own setting.
        Object proxyAuth = transportContext.getFieldMap().get("com.tibco.share.proxy.ProxyAuthorization");
        if (proxyAuth == null) {
            // The constructor's value may also be null, which leads to a direct connection below.
            proxyAuth = getProxyAuthorization();
        }

        // A null value, or a context value of some other type, fails this test, so the connection
        // is made without a proxy.
        if (proxyAuth instanceof ProxyAuthorization) {
            ProxyAuthorization auth = (ProxyAuthorization) proxyAuth;
            Proxy proxy = null;

            try {
                // The order of these checks decides the proxy type; if none matches, proxy stays
                // null when handed to SocketPlus.
                if (auth instanceof HttpProxyAuthorization) {
                    proxy = new HTTPProxy(auth.getHost(), auth.getPort(),
                            auth.getUsername(), auth.getPassword(), auth.isEncrypted(), null);

                } else if (proxyAuth instanceof SocksV4Authorization) {
                    proxy = new SOCKS4Proxy(auth.getHost(), auth.getPort());

                } else if (proxyAuth instanceof SocksV5Authorization) {
                    proxy = new SOCKS5Proxy(auth.getHost(), auth.getPort(),
                            auth.getUsername(), auth.getPassword(), auth.isEncrypted());

                }

                // The plain connection to the remote host is opened here; the SSL layer is added
                // only after this block.
                sock = new SocketPlus(remoteHost, port, null, 0, proxy);

            } catch (IOException e) {
                System.out.println(this.getClass().getName()
                        + ": exception: " + e.getMessage());
                e.printStackTrace();
                // IO failures are printed and rethrown unchanged, so callers still see the
                // original IOException.
                throw e;
            } catch (Exception e) {
                System.out.println(this.getClass().getName()
                        + ": exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // A direct TCP connection, used when no ProxyAuthorization applies.
            sock = new Socket(remoteHost, port);
        }

        try {
	        // getSslClient may build the default client at this point, and both of them can fail
	        // with IOException.
	        return getSslClient().createSocket(sock);
        } catch (AXSecurityException e) {
			e.printStackTrace();
            // The security exception is converted to an IOException to fit this method's throws
            // clause, keeping its message.
            throw new IOException("Failed to create secure client socket: " + e.getMessage());
		}
    }

    /**
     * Gets the proxyAuthorization.
     * @return Returns a ProxyAuthorization
     */
    protected ProxyAuthorization getProxyAuthorization() {
        return proxyAuthorization;
    }

    /**
     * Sets the proxyAuthorization.
     * @param proxyAuthorization The proxyAuthorization to set
     */
    protected void setProxyAuthorization(ProxyAuthorization proxyAuthorization) {
        this.proxyAuthorization = proxyAuthorization;
    }

    /**
     * Method getSslClient.
     * @return SSLClient
     * @throws IOException
     */
    public SSLClient getSslClient() throws IOException {
        try {
            // Lazy creation, so an SSL client passed in as null is replaced by the default one on
            // first use.
            if (sslClient == null) {
            	sslClient = createDefaultSslClient();
            }
        } catch (AXSecurityException e) {
         	e.printStackTrace();
            // Same conversion as in newClientSocket, so callers deal with only IOException.
            throw new IOException("Failed to create secure client socket: " + e.getMessage());
        }
        return sslClient;
    }

    /**
     * Sets the sslClient.
     * @param sslClient The sslClient to set
     */
    public void setSslClient(SSLClient sslClient) {
        // Passing null here makes the next getSslClient call build the default client.
        this.sslClient = sslClient;
    }

    /**
     * Null until set or until getSslClient creates the default one.
     */
    private SSLClient sslClient;
    /**
     * The factory-wide proxy setting; a context value overrides it for a single call.
     */
    private ProxyAuthorization proxyAuthorization = null;
}
