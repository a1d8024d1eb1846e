package com.tibco.xml.soap.impl.transport;

import com.tibco.io.IOHelper;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.InsecureClientSocketFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

/**
 * A transport context for TCP/IP connections that does not actually implement
 * TCP/IP connections, but just holds the data socket
 */
public class SocketTransportContext extends DefaultTransportContext {
    protected Socket m_socket;
    protected boolean m_isReply;

    /**
     * Set the url of the request/reply
     */
    public void setUrl (URL url) {
        // Replacing the URI does not affect a socket already created or set.
        m_uri = new TransportUri(url);
    }
    
    /**
     * Set the parsed url of the request/reply
     */
    public void setParsedUrl(TransportUri url) {
        m_uri = url;
    }

    /**
     * Set a socket created by an external protocol library
     */
    public void setSocket(Socket socket, boolean isReply) {
        // Pass true for a serving socket, which isReply then reports. A socket set here is used
        // instead of creating one from the URI.
        m_socket = socket;
        m_isReply = isReply;
    }
    
    /**
     * Get the connection socket, creating a client socket for the URI if none was set
     */
    public Socket getSocket() throws IOException {
        // The socket is created lazily and then reused on every later call.
        if (m_socket == null) {
            // Needs a URI. The transport-only constructor leaves it null, so setUrl, setParsedUrl
            // or setSocket must be called first.
            String host = m_uri.getHost();
            int port = m_uri.getPort();
            // -1 means the URI has no explicit port, so the protocol's default port is used.
            if (port == -1) {
                port = IOHelper.getDefaultUrlPort(m_uri.getProtocol());
            }
            m_socket = getClientSocketFactory().newClientSocket(host, port, this);
            // A socket created here is always a client socket, never a reply socket.
            m_isReply = false;
        }
        return m_socket;
    }
    
    /**
     * returns true if the socket is a reply socket (i.e. a serving socket)
     */
    public boolean isReply() {
        return m_isReply;
    }

    /**
     * The socket factory
     */
    private ClientSocketFactory clientSocketFactory;
    
    /**
     * Get the ClientSocketFactory for this context
     */
    protected ClientSocketFactory getClientSocketFactory() {
        // Falls back to an InsecureClientSocketFactory when none was supplied, including a null
        // argument. It is created once and cached.
        if (clientSocketFactory == null) {
            clientSocketFactory = new InsecureClientSocketFactory();
        }
        return clientSocketFactory;
    }
    
    /**
     * Constructor
     */
    public SocketTransportContext (TransportDriver transport, String url, ClientSocketFactory clientSocketFactory) throws MalformedURLException {
        // Parsing the string can throw MalformedURLException.
        this(transport, new TransportUri(url), clientSocketFactory);
    }
    
    /**
     * Constructor
     */
    public SocketTransportContext (TransportDriver transport, URL url, ClientSocketFactory clientSocketFactory) {
        super(transport, new TransportUri(url));
        this.clientSocketFactory = clientSocketFactory;
    }
    
    /**
     * Constructor
     */
    public SocketTransportContext (TransportDriver transport, TransportUri url, ClientSocketFactory clientSocketFactory) {
        super(transport, url);
        this.clientSocketFactory = clientSocketFactory;
    }
    
    /**
     * Constructor
     */
    public SocketTransportContext (TransportDriver transport) {
        super(transport, (TransportUri)null);
    }
}
