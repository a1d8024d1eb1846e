/*
 * Sends an HTTP CONNECT request naming the target host and port to a proxy. If the proxy answers
 * with a 2xx status, it marks the connection as tunnelled and runs the wrapped method over the
 * same connection. The CONNECT headers come from the wrapped method. A SOAP request first adds its
 * own headers; then the Host header and any Proxy-Authorization header are written, the latter
 * falling back to one set on this method. The status line and response body are always taken from
 * the wrapped method.
 */
package com.tibco.xml.soap.impl.transport;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.StatusLine;

/**
 * HttpMethod class designed to create a Proxy tunnel via an HTTP-compliant Proxy server
 * for a secure web server.
 *
 */
public class ProxySecureConnectMethod extends HttpMethodBase
{

    /** The literal "CONNECT" */
    public static final java.lang.String NAME = "CONNECT";

    /**
     * Request carried through the tunnel; its headers also feed the CONNECT request.
     */
    protected HttpMethod method;

    /**
     * The Proxy Authorization header.
     *
     */

    public static final String PROXY_AUTH_RESP = "Proxy-Authorization";


    /**
     * The CONNECT constructor
     * @param method The HttpMethod to be tunneled through
     */
    public ProxySecureConnectMethod(HttpMethod method)
    {
        super();
        this.method = method;
    }

    public String getName()
    {
        return NAME;
    }

    /**
     * @see org.apache.commons.httpclient.HttpMethodBase#execute(org.apache.commons.httpclient.HttpState,
     * org.apache.commons.httpclient.HttpConnection)
     */
    @Override
    public int execute(HttpState state, HttpConnection conn)
                        throws IOException, HttpException
    {
        int status = super.execute(state, conn);
        // Any 2xx reply means the tunnel is open; any other status is returned as is, and the
        // wrapped method is never sent.
        if (status >= 200 && status < 300) {
            conn.tunnelCreated();
            // From here the returned status is the tunnelled request's, not the proxy's.
            status = method.execute(state, conn);
        }
        return status;
    }

    /**
     * @see org.apache.commons.httpclient.HttpMethodBase#writeRequestHeaders(org.apache.commons.httpclient.HttpState,
     * org.apache.commons.httpclient.HttpConnection)
     */
    protected void writeRequestHeaders(HttpState state, HttpConnection conn)
                        throws HttpException, IOException
    {
        // a tunnelled SOAP request contributes its own request headers
        if (this.method instanceof SoapRequestMethod) {
            ((SoapRequestMethod) this.method).addRequestHeaders(state, conn);
        }
        // write the Host header of the tunnelled request
        conn.print(method.getRequestHeader("Host").toExternalForm());
        // A Proxy-Authorization header on the wrapped method takes precedence over one on this
        // method.
        Header proxyAuth = method.getRequestHeader(PROXY_AUTH_RESP);

        // fall back to a header set on the CONNECT method itself
        if (proxyAuth == null) {
            proxyAuth = getRequestHeader(PROXY_AUTH_RESP);
        }

        // If neither method has the header, the CONNECT request goes out without proxy
        // credentials.
        if (proxyAuth != null) {
            conn.print(proxyAuth.toExternalForm());
        }
    }

    /**
     * @see org.apache.commons.httpclient.HttpMethodBase#writeRequestLine(org.apache.commons.httpclient.HttpState,
     * org.apache.commons.httpclient.HttpConnection)
     */
    protected void writeRequestLine(HttpState state, HttpConnection conn)
                throws IOException, HttpException
    {
        int port = conn.getPort();
        // -1 means the connection has no explicit port, so a secure connection to host h gives the
        // line "CONNECT h:443 HTTP/1.1".
        if (port == -1) {
            port = conn.isSecure() ? 443 : 80;
        }

        StringBuffer line = new StringBuffer();

        line.append(getName()).append(" ")
            .append(conn.getHost()).append(":").append(port).append(" HTTP/1.1");

        conn.printLine(line.toString());
    }

    /**
     * @see org.apache.commons.httpclient.HttpMethod#getStatusLine()
     */
    @Override
    public StatusLine getStatusLine() {
        // The status line is delegated to the wrapped method, not read from the CONNECT response.
        return method.getStatusLine();
    }


    @Override
    public InputStream getResponseBodyAsStream() throws IOException {
        return method.getResponseBodyAsStream();
    }
}
