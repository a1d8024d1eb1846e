/*
 * Opens plain client sockets, either directly or through an HTTP, SOCKS4 or SOCKS5 proxy. For each
 * call newClientSocket looks up a ProxyAuthorization in the transport context's field map under a
 * fixed key, falling back to the one given at construction. With no authorization it opens a
 * direct Socket. Otherwise it builds the proxy that matches the authorization's type from its
 * host, port and credentials, and connects through SocketPlus.
 */
package com.tibco.xml.soap.helpers;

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
 * A factory which produces plain (not secure) client sockets.
 */
public class InsecureClientSocketFactory implements ClientSocketFactory {
    /**
     * Constructor for InsecureClientSocketFactory.
     */
    public InsecureClientSocketFactory() {
        super();
    }

    /**
     * Constructor for InsecureClientSocketFactory.
     * @param auth the proxy auth
     */
    public InsecureClientSocketFactory(ProxyAuthorization auth) {
        // Without this constructor the authorization stays null, so only a per-call context entry
        // can route through a proxy.
        setProxyAuthorization(auth);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.helpers.ClientSocketFactory#newClientSocket(java.lang.String, int, com.tibco.xml.soap.api.transport.TransportContext)
     */
    public Socket newClientSocket(String remoteHost, int port, TransportContext transportContext)
            throws IOException {
        Socket sock = null;

        // A per-call entry overrides the factory default. transportContext must not be null,
        // because its field map is read before anything else.
        Object proxyAuth = transportContext.getFieldMap().get("com.tibco.share.proxy.ProxyAuthorization");
        if (proxyAuth == null) {
            proxyAuth = getProxyAuthorization();
        }

        // A value of any other type under the key fails this test. For example, a String stored
        // there is ignored and a direct connection is made.
        if (proxyAuth instanceof ProxyAuthorization) {
            ProxyAuthorization pauth = (ProxyAuthorization) proxyAuth;
            Proxy proxy = null;
            try {
                // Only the HTTP proxy receives the extra null argument. The SOCKS4 proxy takes
                // just host and port, so a SOCKS4 authorization's credentials are not used.
                if (pauth instanceof HttpProxyAuthorization) {
                    proxy = new HTTPProxy(pauth.getHost(), pauth.getPort(),
                            pauth.getUsername(), pauth.getPassword(), pauth.isEncrypted(), null);
                } else if (proxyAuth instanceof SocksV4Authorization) {
                    proxy = new SOCKS4Proxy(pauth.getHost(), pauth.getPort());
                } else if (proxyAuth instanceof SocksV5Authorization) {
                    proxy = new SOCKS5Proxy(pauth.getHost(), pauth.getPort(),
                            pauth.getUsername(), pauth.getPassword(), pauth.isEncrypted());
                }

                sock = new SocketPlus(remoteHost, port, null, 0, proxy);

            } catch (IOException e) {
                System.out.println(this.getClass().getName()
                        + ": exception: " + e.getMessage());
                e.printStackTrace();
                throw e;

            } catch (Exception e) {
                // Any other exception is only printed, and the method then returns the still-null
                // sock.
                System.out.println(this.getClass().getName()
                        + ": exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            sock = new Socket(remoteHost, port);
        }

        return sock;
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
     * A null default means a direct connection unless the context supplies an authorization.
     */
    private ProxyAuthorization proxyAuthorization = null;
}
