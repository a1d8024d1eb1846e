/*
 * Carries SOAP messages over HTTP sockets, both as a server and as a client. startListening opens
 * a server socket and starts a thread running run(), which accepts connections. For each
 * connection, handleRequest parses the request, builds its URL from the Host field, and passes the
 * message to the application on a new MessageProcessor thread. sendMessage writes a message on its
 * context's socket; after a request it starts an HttpResponseProcessor thread that reads the
 * response, follows 3xx redirects by resending, or hands it to the application. m_serverStatus is
 * shared between the listener thread and stopListening, which closes the socket and waits for the
 * listener's notify before returning.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.io.TimeoutException;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.HttpConstants;
import com.tibco.xml.soap.helpers.HttpHelper;
import com.tibco.xml.soap.helpers.HttpStatusCode;
import com.tibco.xml.soap.helpers.InsecureClientSocketFactory;
import com.tibco.xml.soap.helpers.InsecureServerSocketFactory;
import com.tibco.xml.soap.helpers.LoggingInputStream;
import com.tibco.xml.soap.helpers.LoggingOutputStream;
import com.tibco.xml.soap.helpers.ServerSocketFactory;
import com.tibco.xml.soap.helpers.TransportContextHelper;
import com.tibco.xml.soap.trace.SoapTraceOutputStream;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

import javax.net.ssl.SSLException;

/**
 * A TransportDriver to process SOAP over HTTP messages. This implementation
 * has only a thread-per-request model.
 */
public class HttpTransportDriver
        implements TransportDriver, HttpConstants, Runnable {
    /**
     * HTTP Method, e.g. POST or GET or REPORT.
     */
    public final static String HTTP_SYNTHETIC_METHOD =
            "http:method";
    /**
     * Request URL path.
     */
    public final static String HTTP_SYNTHETIC_URL_PATH =
            "http:url";
    /**
     * Protocol version used.
     */
    public final static String HTTP_SYNTHETIC_VERSION =
            "http:version";
    /**
     * HTTP status code.
     */
    public final static String HTTP_SYNTHETIC_STATUS_CODE =
            "http:statuscode";
    /**
     * HTTP status phrase.
     */
    public final static String HTTP_SYNTHETIC_STATUS_PHRASE =
            "http:statusphrase";

    /**
     * Role names passed to the trace relay. The first two label copies of the incoming and
     * outgoing bytes; the third labels the driver's progress messages.
     */
    public final static String WIREDUMP_INCOMING_ROLE =
            "WiredumpIncoming";
    public final static String WIREDUMP_OUTGOING_ROLE =
            "WiredumpOutgoing";
    public final static String TRANSPORT_DEBUG_ROLE =
            "Transport Debug";

    /**
     * Incremented only on the listener thread, to number the names of request handler threads.
     */
    private int messageHandlerCount;
    private ClientSocketFactory clientSocketFactory;
    private ServerSocketFactory serverSocketFactory;

    private String protocolName = "http";
    /**
     * The thread that built the driver. In debug mode the listener and response threads are
     * associated with it in the trace relay.
     */
    private Thread creatorThread = null;
    /**
     * Port to listen on for incoming HTTP requests.
     */
    protected int m_port;

    /**
     * Null whenever no listener is running. The listener's finally block clears it under the
     * object's lock.
     */
    protected ServerSocket m_serverSocket;
    protected TransportApplication m_transportApplication;
    /**
     * Values of m_serverStatus. STOPPED ends the accept loop, PROCESSING covers one handleRequest
     * call, and LISTENING covers waiting in accept.
     */
    protected static final int SERVER_STOPPED = 0;
    protected static final int SERVER_PROCESSING = 1;
    protected static final int SERVER_LISTENING = 2;

    /**
     * A null factory is not rejected here; the getters below replace it with an insecure default
     * the first time it is used.
     */
    public HttpTransportDriver(int port,
                               ClientSocketFactory clientSocketFactory,
                               ServerSocketFactory serverSocketFactory) {
        m_port = port;
        this.clientSocketFactory = clientSocketFactory;
        this.serverSocketFactory = serverSocketFactory;
        creatorThread = Thread.currentThread();
    }

    public HttpTransportDriver(int port) {
        this(port, new InsecureClientSocketFactory(), new InsecureServerSocketFactory());
    }

    public int getPort() {
        return m_port;
    }

    public ClientSocketFactory getClientSocketFactory() {
        if (clientSocketFactory == null) {
            clientSocketFactory = new InsecureClientSocketFactory();
        }
        return clientSocketFactory;
    }

    public ServerSocketFactory getServerSocketFactory() {
        if (serverSocketFactory == null) {
            serverSocketFactory = new InsecureServerSocketFactory();
        }
        return serverSocketFactory;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String name) {
        protocolName = name;
    }

    public void setTransportApplication(TransportApplication ta) {
        m_transportApplication = ta;
    }

    /**
     * Synchronized, so a restart first stops any running listener and waits for it to exit before
     * a new socket is opened.
     */
    public synchronized void startListening() throws IOException {
        stopListening();
        startServer();
    }

    /**
     * Acts only if a socket exists and the status is LISTENING or PROCESSING. Setting STOPPED
     * before closing means the SocketException that interrupts accept ends the loop instead of
     * being taken as a client error.
     */
    public synchronized void stopListening() {
        if (m_serverSocket != null) {
            try {
                switch (m_serverStatus) {
                    case SERVER_LISTENING:
                    case SERVER_PROCESSING:
                        m_serverStatus = SERVER_STOPPED;
                        m_serverSocket.close();
                        // wait() gives up this object's lock, which lets the listener's finally
                        // block enter its synchronized section, clear the socket and notify.
                        // Interruption and close errors are swallowed, so the method returns
                        // normally either way.
                        this.wait();
                        break;
                }
            } catch (IOException | InterruptedException e) {
            }
        }
    }


    @Override
    public void sendMessage(TransportMessage message) throws IOException {
        // Uses no application and zero parse flags, so a response to a request sent this way is
        // read but passed to no one.
        sendMessage(message, null, 0);
    }

    @Override
    public void sendMessage(TransportMessage message, TransportApplication ta, int defaultParseFlags) throws IOException {
        // The message's context must be a SocketTransportContext, or this cast throws
        // ClassCastException.
        SocketTransportContext tc = (SocketTransportContext) message.getTransportContext();
        IOException ioe = null;

        // Faults always go out as HTTP/1.1. The status defaults to 500 with its phrase, but only
        // when the caller has not already put a code or phrase in the field map.
        if (message.isFault()) {
            tc.getFieldMap().put(HTTP_SYNTHETIC_VERSION,
                    String.valueOf("HTTP/1.1"));
            if (null == tc.getFieldMap().get(HTTP_SYNTHETIC_STATUS_CODE)) {
                tc.getFieldMap().put(HTTP_SYNTHETIC_STATUS_CODE,
                        HttpStatusCode.FAILURE_500_INTERNAL_SERVER_ERROR.getCode());
            }
            if (null == tc.getFieldMap().get(HTTP_SYNTHETIC_STATUS_PHRASE)) {
                tc.getFieldMap().put(HTTP_SYNTHETIC_STATUS_PHRASE,
                        HttpStatusCode.FAILURE_500_INTERNAL_SERVER_ERROR.getDescription());
            }
        }
        if (tc.isReply()) {
            HttpHelper.ensureServerField(message);
        }

        WssdkTraceRelay.getTraceRelay().trace(
                TRANSPORT_DEBUG_ROLE,
                "Getting outbound socket stream");
        OutputStream os = null;
        try {
            // In debug mode the stream is wrapped so every byte written is also copied to the
            // trace under the outgoing role.
            os = tc.getSocket().getOutputStream();
            if (WssdkTraceRelay.isDebug()) {
                os = new LoggingOutputStream(os,
                        new SoapTraceOutputStream(WIREDUMP_OUTGOING_ROLE));
            }
            HttpHelper.prepareTransportMessage(message);
            HttpHelper.writeTransportMessage(message, os);
        } catch (IOException ioe2) {
            ioe = ioe2;
        } finally {
            // Runs even when the write fails, so the partial dump of what was sent still reaches
            // the trace.
            if (WssdkTraceRelay.isDebug()) {
                ((LoggingOutputStream) os).flushLog();
            }
        }
        // if there was no reply pending to this outbound, spawn a listener
        if (!tc.isReply() && ioe == null) {
            // A successful request leaves the socket open for the response thread. Replies and
            // failed writes close the stream and socket instead, and the write error is rethrown
            // only after closing.
            spawnResponseListener(message, ta, defaultParseFlags);
        } else {
            if (os != null) {
                os.close();
            }
            tc.getSocket().close();
            if (ioe != null) {
                throw ioe;
            }
        }
    }


    /**
     * Answers a received request with an empty message on the same socket. Its reply context makes
     * sendMessage close the socket after writing.
     */
    public void noResponse(TransportContext tc) throws IOException {
        TransportContext replyTC = createReplyContext(tc);
        TransportMessage m = new DefaultTransportMessage();
        m.setTransportContext(replyTC);
        sendMessage(m);
    }

    @Override
    public TransportContext createTransportContext(URL url) {
        // The context gets the client socket factory, then HttpHelper fills in its HTTP settings
        // from the URL.
        SocketTransportContext stc = createSocketTransportContext(url);
        HttpHelper.prepareTransportContext(
                stc,
                new TransportUri(url));

        return stc;
    }

    @Override
    public TransportContext createTransportContext(TransportUri uri) {

        SocketTransportContext stc = createSocketTransportContext(uri);
        HttpHelper.prepareTransportContext(stc, uri);

        return stc;
    }

    protected SocketTransportContext createSocketTransportContext(URL tu) {
        return new SocketTransportContext(
                this,
                tu,
                getClientSocketFactory());
    }

    protected SocketTransportContext createSocketTransportContext(TransportUri tu) {
        return new SocketTransportContext(
                this,
                tu,
                getClientSocketFactory());
    }

    /**
     * Builds a context with no destination. It is used for inbound messages, whose socket and URL
     * are set afterwards.
     */
    protected SocketTransportContext createSocketTransportContext(TransportDriver driver) {
        return new SocketTransportContext(driver);
    }

    /**
     * Creates a thread to receive the response to message;
     * only called when sending the original request.
     *
     * @param message
     */
    protected void spawnResponseListener(TransportMessage message, TransportApplication ta, int defaultParseFlags) {
        HttpResponseProcessor responseProcessor =
                new HttpResponseProcessor(
                        this,
                        message,
                        ta,
                        defaultParseFlags);
        Thread th = new Thread(responseProcessor, "http response processor");
        // A daemon thread, so a response still pending does not keep the JVM running.
        th.setDaemon(true);
        th.start();
    }

    /**
     * Starts a thread that listens for client requests on m_port.
     *
     * @throws IOException If there is a problem getting a socket to listen on, or the
     *                     thread can't be started.
     */
    protected void startServer() throws IOException {
        try {
            if (m_serverSocket != null) {
                // Closes any previous socket before opening a new one on m_port.
                m_serverSocket.close();
            }
            m_serverSocket = getServerSocketFactory().newServerSocket(m_port);
            // Replaces the requested port with the one actually bound, so getPort reports the real
            // listening port.
            m_port = m_serverSocket.getLocalPort();
            String name = getServerSocketFactory().getClass().getName();
            new Thread(this,
                    "http server, port: " + m_port + "; sockets from " + name).start();
        } catch (IOException ioe) {
            // On failure the field is cleared, so stopListening and run never see a socket that
            // failed to open.
            m_serverSocket = null;
            throw ioe;
        }
    }

    /**
     * Internal implementation for listen thread.
     */
    public void run() {
        if (WssdkTraceRelay.isDebug()) {
            WssdkTraceRelay.getTraceRelay().associateThread(creatorThread, Thread.currentThread());
        }
        try {
            // Set on the listener thread itself once it starts running.
            m_serverStatus = SERVER_LISTENING;
            while (m_serverStatus == SERVER_LISTENING) {
                Socket clientSocket = null;
                try {
                    try {
                        // A missing socket is not retried. The RuntimeException leaves the loop
                        // and the thread, which still runs the finally block below.
                        if (m_serverSocket == null) {
                            throw new RuntimeException("No server socket available on port " + m_port + ".");
                        } else {
                            clientSocket = m_serverSocket.accept();
                        }
                    } catch (SocketException socketException) {
                        // Thrown when stopListening closes the socket during accept; it ends the
                        // loop.
                        m_serverStatus = SERVER_STOPPED;
                    }
                    if (m_serverStatus != SERVER_STOPPED) {
                        // PROCESSING marks the window in which stopListening may set STOPPED. The
                        // check after handleRequest then leaves STOPPED in place instead of going
                        // back to LISTENING.
                        m_serverStatus = SERVER_PROCESSING;
                        handleRequest(clientSocket);
                        if (m_serverStatus == SERVER_PROCESSING) {
                            m_serverStatus = SERVER_LISTENING;
                        }
                    }
                } catch (SSLException ssle) {
                    // close the failed socket and keep listening
                    try {
                        if (clientSocket != null) {
                            clientSocket.close();
                        }
                    } catch (IOException ioe) {
                        // nothing to do about this
                    }
                    // A failed SSL handshake or I/O error affects only one connection. That socket
                    // is closed and listening resumes; if the server socket has since been closed,
                    // the next accept throws SocketException and the loop ends.
                    m_serverStatus = SERVER_LISTENING;
                } catch (IOException ioe) {
                    // close the failed socket and keep listening
                    try {
                        if (clientSocket != null) {
                            clientSocket.close();
                        }
                    } catch (IOException closeException) {
                        // nothing to do about this
                    }
                    m_serverStatus = SERVER_LISTENING;
                }
            }
        } finally {
            try {
                // Closing the socket here covers every exit, including the RuntimeException above.
                if (m_serverSocket != null) {
                    m_serverSocket.close();
                }
            } catch (IOException e) {
            } finally {
                synchronized (this) {
                    // Done under the lock so that, once stopListening's wait returns, it sees no
                    // socket and the thread is finishing.
                    m_serverSocket = null;
                    this.notify();
                    if (WssdkTraceRelay.isDebug()) {
                        WssdkTraceRelay.getTraceRelay().disassociateThread(creatorThread,
                                Thread.currentThread());
                    }
                }
            }
        }
    }

    /**
     * Processes a single request from a client.  This entails creating
     * a new thread to process the request and then returning.  This
     * method is invoked by the thread created by {@link #startServer()}.
     */
    protected void handleRequest(Socket client) throws IOException {
        TransportMessage messageForApplication = new DefaultTransportMessage();
        SocketTransportContext socketContext = createSocketTransportContext(this);

        // The request socket is set with false, while the response side uses true.
        // createReplyContext builds a reply only for a context whose isReply is false.
        socketContext.setSocket(client, false);
        messageForApplication.setTransportContext(socketContext);
        // Request headers are parsed on the listener thread, before any handler thread starts, so
        // accepting pauses while they are read.
        HttpHelper.parseHttpRequest(client, messageForApplication);

        // TODO: Put some sanity checking in here, like make sure the uri is
        //       limited to what we can handle
        String hostName = (String) messageForApplication.getTransportContext().getFieldMap().get(
                "host");
        // Defaults to 80 when the Host field has no port. Examples: "server:8080" gives host
        // "server" and port 8080, and "server/x" gives "server" and 80. "server:8080/x" fails to
        // parse, because everything after the colon must be a number.
        int port = 80;
        if (hostName == null) {
            // With no Host field, the URL is built from the local address and port of the accepted
            // connection.
            hostName = client.getLocalAddress().getHostAddress();
            port = client.getLocalPort();
        } else {
            int colonPosition = hostName.indexOf(':');
            if (colonPosition >= 0) {
                try {
                    port = Integer.parseInt(hostName.substring(colonPosition + 1));
                } catch (NumberFormatException nfe) {
                    // Thrown to run(), which closes this connection and keeps listening.
                    throw new IOException("Invalid port in host field: " + hostName);
                }
                hostName = hostName.substring(0, colonPosition);
            }
            int slashPosition = hostName.indexOf('/');
            if (slashPosition >= 0) {
                hostName = hostName.substring(0, slashPosition);
            }
        }
        String httpURL = (String) socketContext.getFieldMap().get(HTTP_SYNTHETIC_URL_PATH);
        if (httpURL != null) {
            socketContext.setParsedUrl(
                    new TransportUri(
                            protocolName,
                            hostName,
                            port,
                            httpURL));
            // TODO: maybe put this on a timed queue so we don't spawn threads needlessly
            MessageProcessor messageProcessor =
                    new MessageProcessor(
                            m_transportApplication,
                            messageForApplication);
            // The counter is incremented before it is joined to the name, so the first handler
            // thread is "message handler1".
            new Thread(messageProcessor, "message handler" + ++messageHandlerCount).start();
        } else {
            // we'll get this if the client closes the socket
            throw new IOException("Transport context has null value for http:url; client may have closed socket.");
        }
    }

    /**
     * Builds the reply context for the peer's address and port with an empty path, reusing the
     * same socket marked as a reply. It returns null for a context that is already a reply, and
     * wraps IOException in RuntimeWrapException.
     */
    public TransportContext createReplyContext(TransportContext outbound) {
        SocketTransportContext outboundStc = (SocketTransportContext) outbound;
        if (!outboundStc.isReply()) {
            try {
                SocketTransportContext replyTC = createSocketTransportContext(
                        new TransportUri(
                                protocolName,
                                outboundStc.getSocket().getInetAddress().getHostAddress(),
                                outboundStc.getSocket().getPort(),
                                ""));
                replyTC.setSocket(outboundStc.getSocket(), true);
                return replyTC;
            } catch (IOException ioe) {
                throw new RuntimeWrapException(ioe);
            }
        }
        return null;
    }

    public boolean isInReplyTo(TransportContext outbound,
                               TransportContext reply) {
        SocketTransportContext outboundStc = (SocketTransportContext) outbound;
        // Anything other than a SocketTransportContext is never treated as a reply.
        if (!(reply instanceof SocketTransportContext)) {
            return false;
        }

        SocketTransportContext replyStc = (SocketTransportContext) reply;
        try {
            // Checks identity of the socket object, not equality. The outbound context must be a
            // request and the other one a reply.
            return ((outboundStc.getSocket() == replyStc.getSocket()) &&
                    !outboundStc.isReply() &&
                    replyStc.isReply());
        } catch (IOException ex) {
            return false;
        }
    }

    protected class HttpResponseProcessor implements Runnable {

        private TransportDriver driver;
        private SocketTransportContext context;
        private TransportApplication application;
        private int parseFlags;
        /**
         * Set only after the inbound stream has been obtained, and read through wasStarted.
         */
        private boolean started = false;
        private TransportMessage message;
        private Thread creatorThread;


        public HttpResponseProcessor(
                TransportDriver d,
                TransportMessage message,
                TransportApplication application,
                int parseFlags) {
            super();
            this.driver = d;
            this.message = message;
            this.context = (SocketTransportContext) message.getTransportContext();
            this.application = application;
            this.parseFlags = parseFlags;
            this.creatorThread = Thread.currentThread();
        }

        public void run() {
            InputStream is = null;
            Socket socket = null;
            try {
                if (WssdkTraceRelay.isDebug()) {
                    WssdkTraceRelay.getTraceRelay().associateThread(creatorThread,
                            Thread.currentThread());
                    WssdkTraceRelay.getTraceRelay().trace(
                            TRANSPORT_DEBUG_ROLE,
                            "Getting inbound socket stream");
                }
                // Kept in a local variable so the finally block closes this socket even if a
                // redirect replaces the context's socket.
                socket = context.getSocket();
                is = socket.getInputStream();

                // the inbound stream has been obtained; report this through wasStarted()
                started = true;
                if (is != null) {
                    if (WssdkTraceRelay.isDebug()) {
                        is = new LoggingInputStream(is,
                                new SoapTraceOutputStream(WIREDUMP_INCOMING_ROLE,
                                        1));
                    }
                    TransportMessage messageForApplication = new DefaultTransportMessage();
                    SocketTransportContext socketContext = createSocketTransportContext(driver);
                    // The response context shares the request socket and is marked with true, the
                    // reply setting.
                    socketContext.setSocket(this.context.getSocket(), true);
                    messageForApplication.setTransportContext(socketContext);
                    HttpHelper.parseHttpRequest(is,
                            messageForApplication,
                            parseFlags);
                    String statusCode = (String) messageForApplication.getTransportContext()
                            .getFieldMap().get(HTTP_SYNTHETIC_STATUS_CODE);
                    // The status is compared as text, so any code starting with "3", such as "301"
                    // or "302", is treated as a redirect.
                    if (statusCode != null &&
                            statusCode.startsWith("3")) {
                        handleRedirect(messageForApplication);
                    } else {
                        // The response URL is this side's local address and port with an empty
                        // path.
                        socketContext.setParsedUrl(
                                new TransportUri(
                                        protocolName,
                                        socketContext.getSocket().getLocalAddress().getHostAddress(),
                                        socketContext.getSocket().getLocalPort(),
                                        ""));
                        if (application != null) {
                            application.processMessage(messageForApplication);
                        }
                    }
                }
            } catch (IOException ioe) {
                // I/O, timeout and wrapped errors are reported against the original request
                // context. With no application they are dropped.
                if (application != null) {
                    application.processReplyException(context, ioe);
                }
            } catch (TimeoutException te) {
                if (application != null) {
                    application.processReplyException(context, te);
                }
            } catch (RuntimeWrapException rwe) {
                if (application != null) {
                    application.processReplyException(context, rwe);
                }
            } finally {
                if (WssdkTraceRelay.isDebug()) {
                    ((LoggingInputStream) is).flushLog();
                    WssdkTraceRelay.getTraceRelay().disassociateThread(creatorThread,
                            Thread.currentThread());
                }
                try {
                    // The stream and socket are closed however the thread ends. After a redirect
                    // this closes only the old connection, because the resend has already replaced
                    // the context's socket.
                    if (is != null) {
                        is.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ioe) {
                    if (application != null) {
                        application.processReplyException(context, ioe);
                    }
                }
            }
        }

        private void handleRedirect(TransportMessage messageForApplication) {
            // A 3xx response without a Location field is dropped silently, and the application is
            // not notified.
            String locationValue = TransportContextHelper.getStringValue(
                    messageForApplication.getTransportContext(),
                    "location");
            if (locationValue != null) {
                try {
                    TransportUri newDestination = new TransportUri(locationValue);
                    // Changes the original request context in place, pointing it at the new
                    // location and clearing its socket. The same message is then sent again, which
                    // starts a new response processor for the new reply.
                    context.setParsedUrl(newDestination);
                    context.setSocket(null, false);
                    driver.sendMessage(message, application, parseFlags);
                } catch (IOException e) {
                    // TODO need to send this exception as a response?
                    e.printStackTrace();
                }
            }

        }

        /**
         * True once the inbound stream was obtained, even if reading or parsing it later failed.
         */
        public boolean wasStarted() {
            return started;
        }
    }

    /**
     * Written by the listener thread and by stopListening; it starts as STOPPED until run()
     * begins.
     */
    protected int m_serverStatus = SERVER_STOPPED;

}
