/*
 * Creates client sockets wrapped in SSL, optionally routing the TCP connection through a proxy
 * first. newClientSocket takes a proxy spec from the transport context, or else from this
 * factory's own field. It builds a proxy whose type depends on the spec's class, then opens a
 * ProxySocket, or a direct Socket when there is no spec. It then hands that socket to the SSL
 * client, which is created on first use if none was supplied. The proxy and SSL client fields are
 * shared, unsynchronized state set by the constructors and setters.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.security.AXSecurityException;
import com.tibco.security.IdentityFactory;
import com.tibco.security.ssl.SSLClient;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.share.proxy.ProxyAuthorization;
import com.tibco.share.proxy.ProxySocket;
import com.tibco.share.proxy.ProxyBase;
import com.tibco.share.proxy.AnonymousProxy;
import com.tibco.share.proxy.HttpProxy;
import com.tibco.share.proxy.NoPasswordProxy;
import com.tibco.share.proxy.PlainPasswordProxy;
import com.tibco.share.proxy.Socks5Proxy;
import com.tibco.share.proxy.EncryptedPasswordProxy;
import com.tibco.xml.soap.api.transport.TransportContext;

import java.io.IOException;
import java.net.Socket;

public class SecureClientSocketFactory implements ClientSocketFactory
{
    /**
     * Builds the fallback SSL client with a newly created identity and every cipher suite the
     * factory supports; in the shown code only getSslClient calls it.
     */
    private static SSLClient createDefaultSslClient() throws AXSecurityException
    {
        final SSLFactory sslFactory = SSLFactory.getInstance();
        // With no verifier the server's certificate chain is checked against the trusted certificates
        return sslFactory.createSSLClient(IdentityFactory.createIdentity(), null, sslFactory.getSupportedCipherSuites(), System.out);
    }

    public Socket newClientSocket(String host, int port, TransportContext transportContext) throws IOException
    {
        Socket socket = null;

        // A proxy set in the transport context takes precedence over the factory's own
        Object proxySpec = transportContext.getFieldMap().get("com.tibco.share.proxy.ProxyAuthorization"); //$NON-NLS-1$
        if (proxySpec == null)
        {
            proxySpec = getProxyAuthorization();
        }
        // A map value of any other type, or no spec in either place, leads to a direct connection.
        if (proxySpec instanceof ProxyAuthorization)
        {
            ProxyAuthorization auth = (ProxyAuthorization)proxySpec;
            try
            {
                ProxyBase proxy = null;
                // The spec's class picks the proxy type: an encrypted-password spec gives an HTTP
                // proxy, a no-password spec an anonymous proxy, and a plain-password spec a SOCKS5
                // proxy.
                if (auth instanceof EncryptedPasswordProxy)
                {
                    proxy = new HttpProxy(auth.getHost(), auth.getPort(), auth.getUsername(), auth.getPassword(),
                            auth.isEncrypted(), null);
                }
                else if (proxySpec instanceof NoPasswordProxy)
                {
                    proxy = new AnonymousProxy(auth.getHost(), auth.getPort());
                }
                else if (proxySpec instanceof PlainPasswordProxy)
                {
                    proxy = new Socks5Proxy(auth.getHost(), auth.getPort(), auth.getUsername(), auth.getPassword(), auth.isEncrypted());
                }
                // The proxy opens the TCP connection to the target host and port, and the SSL
                // layer is added after this block.
                socket = new ProxySocket(host, port, null, 0, proxy);
            }
            catch (IOException e)
            {
                System.out.println(getClass().getName() + ": exception: " + e.getMessage()); //$NON-NLS-1$
                e.printStackTrace();
                // I/O failures are logged and passed on to the caller unchanged.
                throw e;
            }
            catch (Exception e)
            {
                // Other exceptions are only logged, so control goes on to the SSL step.
                System.out.println(getClass().getName() + ": exception: " + e.getMessage()); //$NON-NLS-1$
                e.printStackTrace();
            }
        }
        else
        {
            socket = new Socket(host, port);
        }
        try
        {
            // This wraps the already connected socket, whether proxied or direct, rather than
            // opening a new connection.
            return getSslClient().createSocket(socket);
        }
        catch (AXSecurityException x)
        {
            x.printStackTrace();
            // The security exception is turned into an IOException to match this method's declared
            // exceptions.
            throw new IOException("Failed to create secure client socket: " + x.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Used only when the transport context carries no proxy spec; null means connect directly.
     */
    private ProxyAuthorization proxyAuthorization = null;

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     */
    protected ProxyAuthorization getProxyAuthorization()
    {
        return proxyAuthorization;
    }
    
    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     */
    protected void setProxyAuthorization(ProxyAuthorization proxyAuth)
    {
        proxyAuthorization = proxyAuth;
    }

    /**
     * Stays null until it is set or first requested through getSslClient.
     */
    private SSLClient sslClient;

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     */
    public SSLClient getSslClient() throws IOException
    {
        // The field is assigned only on success, so a failed creation leaves it null and the next
        // call tries again.
        if (sslClient == null)
        {
            try
            {
                sslClient = createDefaultSslClient();
            }
            catch (AXSecurityException x)
            {
                x.printStackTrace();
                throw new IOException("Failed to create secure client socket: " + x.getMessage()); //$NON-NLS-1$
            }
        }
        return sslClient;
    }

    /**
     * <font color=red><b>n.b.</b>: This method isn't thread-safe!</font>
     *
     * @param sslClient
     */
    public void setSslClient(SSLClient sslClient)
    {
        this.sslClient = sslClient;
    }

    public SecureClientSocketFactory() throws AXSecurityException
    {
        // Passing a null SSL client defers creation of the default client until the first socket
        // is made.
        this(null, null);
    }

    public SecureClientSocketFactory(SSLClient sslClient) throws AXSecurityException
    {
        this(sslClient, null);
    }

    public SecureClientSocketFactory(ProxyAuthorization proxyAuth) throws AXSecurityException
    {
        this(null, proxyAuth);
    }

    public SecureClientSocketFactory(SSLClient sslClient, ProxyAuthorization proxyAuth)
    {
        this.setSslClient(sslClient);
        this.setProxyAuthorization(proxyAuth);
    }
}
