/*
 * Carries SOAP messages over HTTP on raw sockets, acting as both server and client. As a server, a
 * background thread accepts one connection at a time, parses the request, and passes each message
 * to the TransportApplication on its own thread. As a client, sendMessage writes a request to the
 * context's socket and starts a daemon thread that reads the response on that same socket,
 * resending the original message when the response is a 3xx redirect. Replies reuse the request
 * socket through a reply-flagged context, and the socket is closed once the reply is written.
 * m_serverSocket and m_serverStatus are shared between the accept thread and stopListening, which
 * waits on the driver's monitor until run's finally block notifies it.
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

public class HttpTransportDriver implements TransportDriver, HttpConstants, Runnable
{

	/**
	 * Keys for pseudo-headers kept in the transport context's field map next to the real header
	 * fields; sendMessage fills the version and status entries for faults, and handleRequest reads
	 * the URL path.
	 */
	public static final String HTTP_SYNTHETIC_METHOD = "http:method";
	public static final String HTTP_SYNTHETIC_URL_PATH = "http:url";
	public static final String HTTP_SYNTHETIC_VERSION = "http:version";
	public static final String HTTP_SYNTHETIC_STATUS_CODE = "http:statuscode";
	public static final String HTTP_SYNTHETIC_STATUS_PHRASE = "http:statusphrase";
    
    /**
     * Trace roles: the two wiredump roles label the byte copies of outgoing and incoming streams,
     * and the debug role labels progress messages.
     */
    public static final String WIREDUMP_INCOMING_ROLE = "WiredumpIncoming";
    public static final String WIREDUMP_OUTGOING_ROLE = "WiredumpOutgoing";
    public static final String TRANSPORT_DEBUG_ROLE = "Transport Debug";

    public int getPort()
    {
        // After startServer this holds the port the server socket reports as bound, which can
        // differ from the constructor's value (for example when that was 0).
        return m_port;
    }
    
    public ClientSocketFactory getClientSocketFactory()
    {
        // The factory is created here only when the constructor was given null, so a supplied
        // factory is never replaced.
        if (clientSocketFactory == null)
        {
            clientSocketFactory = new InsecureClientSocketFactory();
        }
        return clientSocketFactory;
    }

    public ServerSocketFactory getServerSocketFactory()
    {
        if (serverSocketFactory == null)
        {
            serverSocketFactory = new InsecureServerSocketFactory();
        }
        return serverSocketFactory;
    }

    public String getProtocolName()
    {
        return protocolName;
    }

    public void setProtocolName(String protocolName)
    {
        this.protocolName = protocolName;
    }

    public void setTransportApplication(TransportApplication app)
    {
        m_transportApplication = app;
    }

    /**
     * Synchronized on the driver; startServer calls the synchronized stopListening, which is
     * allowed because Java monitors are reentrant.
     */
    public synchronized void startListening() throws IOException
    {
        startServer();
    }

    /**
     * Shutdown handshake with run: setting STOPPED and closing the socket makes a blocked accept
     * throw SocketException, and wait() releases the monitor until run's finally block calls
     * notify. If the status is already STOPPED, or no socket exists, it returns without waiting.
     * IOException and InterruptedException are ignored.
     */
    public synchronized void stopListening()
    {
        if (m_serverSocket != null)
        {
            try
            {
                switch (m_serverStatus)
                {
                    case SERVER_PROCESSING :
                    case SERVER_LISTENING :
                        m_serverStatus = SERVER_STOPPED;
                        m_serverSocket.close();
                        wait();
                        break;
                }
            }
            catch (IOException ioe)
            {
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

    public void sendMessage(TransportMessage message) throws IOException
    {
        // With a null application, the response listener still reads the response but passes it to
        // no application.
        sendMessage(message, null, 0);
    }

    public void sendMessage(TransportMessage message, TransportApplication ta, int index) throws IOException
    {
        SocketTransportContext stc = (SocketTransportContext)message.getTransportContext();
        
        // Faults always go out as HTTP/1.1 and default to 500 with its phrase; a status code or
        // phrase already in the field map is kept.
        if (message.isFault())
        {
            stc.getFieldMap().put(HTTP_SYNTHETIC_VERSION, "HTTP/1.1");
            if (stc.getFieldMap().get(HTTP_SYNTHETIC_STATUS_CODE) == null)
            {
                stc.getFieldMap().put(HTTP_SYNTHETIC_STATUS_CODE, HttpStatusCode.FAILURE_500_INTERNAL_SERVER_ERROR.getCode());
            }
            if (stc.getFieldMap().get(HTTP_SYNTHETIC_STATUS_PHRASE) == null)
            {
                stc.getFieldMap().put(HTTP_SYNTHETIC_STATUS_PHRASE, HttpStatusCode.FAILURE_500_INTERNAL_SERVER_ERROR.getDescription());
            }
        }

        if (stc.isReply())
        {
            // Only replies get a Server header ensured; requests are written as prepared.
            HttpHelper.ensureServerField(message);
        }

        OutputStream out = null;
        IOException ioException = null;
        WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE, "Getting outbound socket stream");
        try
        {
            out = stc.getSocket().getOutputStream();
            // In debug mode the socket stream is wrapped so every written byte is also copied to
            // the outgoing wiredump trace.
            if (WssdkTraceRelay.isDebug())
            {
                out = new LoggingOutputStream(
                    out, new SoapTraceOutputStream(WIREDUMP_OUTGOING_ROLE));
            }
            HttpHelper.prepareTransportMessage(message);
            HttpHelper.writeTransportMessage(message, out);
        }
        catch (IOException ioe)
        {
        	// The exception is held rather than thrown so the finally flush and the socket close
        	// below still run; it is rethrown afterwards.
        	ioException = ioe;
        }
        finally
        {
            if (WssdkTraceRelay.isDebug() && out != null)
            {
                ((LoggingOutputStream)out).flushLog();
            }
        }
        // A request that was written without error keeps its socket open, and the response is read
        // on another thread, so this method returns before any response arrives. A reply, or any
        // failed write, closes the stream and the socket here.
        if (!stc.isReply() && ioException == null)
        {
            // Process response when it comes back from the HTTP Server
            // asynchronously.
            spawnResponseListener(message, ta, index);
        }
        else
        {
        	// Close the client socket if this is a reply or there was an exception
        	if (out != null)
        		out.close();
            stc.getSocket().close();
        	// Rethrow the exception so the application knows of the issue
        	if (ioException != null) throw ioException;
        }
    }

    /**
     * ctx must be a request context: createReplyContext returns null for a reply. The empty
     * message is sent as a reply, so the connection is closed after it is written.
     */
    public void noResponse(TransportContext ctx) throws IOException
    {
        TransportContext noResponseCtx = createReplyContext(ctx);
        TransportMessage message = new DefaultTransportMessage();
        message.setTransportContext(noResponseCtx);
        sendMessage(message);
    }

    /**
     * Builds a client context bound to this driver and its client socket factory, then lets
     * HttpHelper fill it from the URI; the TransportUri overload below does the same.
     */
    public TransportContext createTransportContext(URL url)
    {
        SocketTransportContext ctx = createSocketTransportContext(url);
        HttpHelper.prepareTransportContext(ctx, new TransportUri(url));
        return ctx;
    }

    public TransportContext createTransportContext(TransportUri transportUri)
    {
        SocketTransportContext ctx = createSocketTransportContext(transportUri);
        HttpHelper.prepareTransportContext(ctx, transportUri);
        return ctx;
    }

    /**
     * Protected hooks so that subclasses can supply their own SocketTransportContext type for
     * client, reply and inbound contexts.
     */
    protected SocketTransportContext createSocketTransportContext(URL url)
    {
        return new SocketTransportContext(this, url, getClientSocketFactory());
    }

    protected SocketTransportContext createSocketTransportContext(TransportUri transportUri)
    {
        return new SocketTransportContext(this, transportUri, getClientSocketFactory());
    }

    protected SocketTransportContext createSocketTransportContext(TransportDriver td)
    {
        return new SocketTransportContext(td);
    }

    /**
     * Each outbound request gets its own listener thread. It is a daemon thread, so a response
     * that never arrives does not keep the JVM running.
     */
    protected void spawnResponseListener(TransportMessage tm,
        TransportApplication ta, int index)
    {
        ResponseListener listener = new ResponseListener(this,tm, ta, index);
        Thread responseListenerThread = new Thread(listener, "http response processor");
        responseListenerThread.setDaemon(true);
        responseListenerThread.start();
    }

    /**
     * Stops any running server first and waits for its thread to exit, then binds a new socket. If
     * binding fails, m_serverSocket is set to null, so a later stopListening does nothing.
     */
    protected void startServer() throws IOException
    {
        try
        {
            stopListening();
            if (m_serverSocket != null)
            {
                m_serverSocket.close();
            }
            m_serverSocket = getServerSocketFactory().newServerSocket(m_port);
            // Records the port the socket actually bound, which getPort reports from then on.
            m_port = m_serverSocket.getLocalPort();
            Thread serverThread = new Thread(this, 
                "http server, port: " + m_port + "; sockets from " + getServerSocketFactory().getClass().getName());
            serverThread.start();
        }
        catch (IOException ioe)
        {
            m_serverSocket = null;
            throw ioe;
        }
    }

    /**
     * Accept loop for the server thread. Status is PROCESSING while handleRequest parses one
     * request, and the parsed message is then handled on its own thread. Any IOException from a
     * connection closes that socket and the loop keeps listening.
     */
    public void run()
    {
        if (WssdkTraceRelay.isDebug())
        {
            // Trace output from this thread is attributed to the thread that constructed the
            // driver.
            WssdkTraceRelay.getTraceRelay().associateThread(
                serverThread, Thread.currentThread());
        }
        try
        {
            m_serverStatus = SERVER_LISTENING;
            while (true)
            {
                // Checked at the top of each pass, so a STOPPED set by stopListening or by an
                // accept failure ends the loop.
                if (m_serverStatus != SERVER_LISTENING) return;
                Socket requestSocket = null;
                try
                {
                    try
                    {
                        if (m_serverSocket == null)
                        {
                            // A RuntimeException is not caught by the IOException handlers below,
                            // so it leaves the loop through the finally block.
                            throw new RuntimeException("No server socket available on port "+m_port+".");
                        }
                        requestSocket = m_serverSocket.accept();
                    }
                    catch (SocketException se)
                    {
                        // This is how stopListening's close of the server socket ends the loop.
                        // SocketException is an IOException, but this inner catch handles it
                        // first.
                        m_serverStatus = SERVER_STOPPED;
                    }
                    if (m_serverStatus != SERVER_STOPPED)
                    {
                        m_serverStatus = SERVER_PROCESSING; // don't accept during processing.
                        handleRequest(requestSocket);
                        // LISTENING is restored only if no one stopped the server while the
                        // request was being handled.
                        if (m_serverStatus == SERVER_PROCESSING)
                        {
                            m_serverStatus = SERVER_LISTENING;
                        }
                    }
                }
                catch (SSLException e) 
                {
                    // Nothing we can do here.  We cannot even send a SOAP
                    // fault or other HTTP error message back, because
                    // establishing an HTTPS connection failed. Close the
                    // socket and move on.
                    if (requestSocket != null)
                    {
                        try
                        {
                            requestSocket.close();
                        }
                        catch (IOException ioe) { }
                    }
                    m_serverStatus = SERVER_LISTENING;
                }
                catch (IOException ioe)
                {
                    if (requestSocket != null)
                    {
                        try
                        {
                            requestSocket.close();
                        }
                        catch (IOException closeEx) { }
                    }
                    m_serverStatus = SERVER_LISTENING;
                }
            }
        }
        finally
        {
            // On every exit the server socket is closed, then, under the driver's monitor, it is
            // set to null and the thread waiting in stopListening is woken.
            try
            {
                if (m_serverSocket != null)
                {
                    m_serverSocket.close();
                }
            }
            catch (IOException ioe) { }
            finally
            {
                synchronized (HttpTransportDriver.this)
                {
                    m_serverSocket = null;
                    HttpTransportDriver.this.notify();
                    if (WssdkTraceRelay.isDebug())
                    {
                        WssdkTraceRelay.getTraceRelay()
                            .disassociateThread(
                                serverThread, Thread.currentThread());
                    }
                }
            }
        }
    }

    /**
     * On success the accepted socket is not closed here: it goes into the message's context and is
     * later used for the reply.
     */
    protected void handleRequest(Socket incomingSocket) throws IOException
    {
        TransportMessage message = new DefaultTransportMessage();
        SocketTransportContext transportContext = createSocketTransportContext(this);
        transportContext.setSocket(incomingSocket, false);
        message.setTransportContext(transportContext);
        HttpHelper.parseHttpRequest(incomingSocket, message);
        String hostFieldValue = (String) message.getTransportContext()
                .getFieldMap().get("host");
        int port;
        String host;
        // Without a Host header, the URL is built from the local address and port the connection
        // arrived on.
        if (hostFieldValue == null)
        {
            host = incomingSocket.getLocalAddress().getHostAddress();
            port = incomingSocket.getLocalPort();
        }
        else
        {
            // Host parsing: "host:8080" gives host "host" and port 8080, "host" alone gives port
            // 80, and "host:abc" throws IOException, which makes run close the socket.
            port = 80;
            host = hostFieldValue;
            int colPos = host.indexOf(':');
            if (colPos >= 0)
            {
                try
                {
                    port = Integer.parseInt(host.substring(colPos + 1));
                }
                catch (NumberFormatException nfe)
                {
                    throw new IOException("Invalid port in host field: " + hostFieldValue);
                }
                host = host.substring(0, colPos);
            }
            // Anything after a slash in the Host value is removed, so "host/x" gives "host".
            int slashPos = host.indexOf('/');
            if (slashPos >= 0)
            {
                host = host.substring(0, slashPos);
            }
        }
        String path = (String)transportContext.getFieldMap().get(HTTP_SYNTHETIC_URL_PATH);
        // A missing path means parsing found no request line, for example when the client closed
        // the socket without sending one.
        if (path != null)
        {
            TransportUri parsedUrl = new TransportUri(protocolName, host, port, path);
            transportContext.setParsedUrl(parsedUrl);
            ProcessMessageTask pmt = new ProcessMessageTask(m_transportApplication, message);
            // handlerCount is only changed on the server thread; the prefix increment names the
            // threads "message handler1", "message handler2", and so on.
            Thread messageHandler = new Thread(pmt, "message handler" + ++handlerCount);
            messageHandler.start();
        }
        else
        {
            throw new IOException("Transport context has null value for "+HTTP_SYNTHETIC_URL_PATH+"; client may have closed socket.");
        }
    }

    /**
     * The reply goes back over the request's socket: the URI names the peer's address and port
     * with an empty path, and the socket is flagged as a reply. Returns null for a context that is
     * already a reply. IOException from getSocket is rethrown unchecked.
     */
    public TransportContext createReplyContext(TransportContext originalContext)
    {
        SocketTransportContext replyContext = (SocketTransportContext) originalContext;
        if (replyContext.isReply()) return null;
        try
        {
            TransportUri replyUri = new TransportUri(protocolName,
                replyContext.getSocket().getInetAddress().getHostAddress(),
                replyContext.getSocket().getPort(), "");
            SocketTransportContext tc = createSocketTransportContext(replyUri);
            tc.setSocket(replyContext.getSocket(), true);
            return tc;
        }
        catch (IOException e)
        {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * A response matches only when it shares the identical socket object and is a reply to a
     * non-reply original; non-socket contexts and socket errors give false.
     */
    public boolean isInReplyTo(TransportContext original, TransportContext possibleResponse)
    {
        SocketTransportContext originalContext = (SocketTransportContext)original;
        if (!(possibleResponse instanceof SocketTransportContext)) return false;
        SocketTransportContext responseContext = (SocketTransportContext)possibleResponse;
        try
        {
            if (originalContext.getSocket() == responseContext.getSocket())
            {
                if (!originalContext.isReply() && responseContext.isReply()) return true;
            }
            return false;
        }
        catch (IOException ioe)
        {
            return false;
        }
    }

    public HttpTransportDriver(int port)
    {
        // Uses the insecure client and server socket factories.
        this(port, new InsecureClientSocketFactory(), new InsecureServerSocketFactory());
    }

    public HttpTransportDriver(int port, ClientSocketFactory clientSocketFactory, ServerSocketFactory serverSocketFactory)
    {
        super();
        // The constructing thread is recorded so run can attribute server trace output to it.
        this.serverThread = Thread.currentThread();
        m_port = port;
        this.clientSocketFactory = clientSocketFactory;
        this.serverSocketFactory = serverSocketFactory;
    }

    private int handlerCount;
    private ClientSocketFactory clientSocketFactory;
    private ServerSocketFactory serverSocketFactory;
    private String protocolName = "http";
    private Thread serverThread = null;
    protected int m_port;
    protected ServerSocket m_serverSocket;
    protected TransportApplication m_transportApplication;
    /**
     * Status transitions: run sets LISTENING, LISTENING becomes PROCESSING around each
     * handleRequest, and stopListening or an accept failure sets STOPPED.
     */
    protected int m_serverStatus = SERVER_STOPPED;
    protected static final int SERVER_STOPPED = 0;
    protected static final int SERVER_PROCESSING = 1;
    protected static final int SERVER_LISTENING = 2; 

    /**
     * Reads one HTTP response from a request's socket on its own thread. It then either resends
     * the original message on a redirect or passes the response to the application, and finally
     * closes the stream and the socket.
     */
    protected class ResponseListener implements Runnable
    {
        private TransportDriver driver;
        private SocketTransportContext transportContext;
        private TransportApplication transportApplication;
        private int index;
        /**
         * Set once the socket's input stream is obtained, before the response is parsed.
         */
        private boolean streamReady = false;

        /**
         * The original message, kept so it can be resent
         * if a redirect happens.
         */
        private TransportMessage message;

        /**
         * The thread that creates the ResponseListener.
         */
        private Thread thread;

        public void run()
        {       	
            InputStream in = null;
            Socket socket = null;
            try
            {
            	
                if (WssdkTraceRelay.isDebug())
                {
                    WssdkTraceRelay.getTraceRelay().associateThread(
                            thread, Thread.currentThread());

                    WssdkTraceRelay.getTraceRelay().trace(TRANSPORT_DEBUG_ROLE,
                            "Getting inbound socket stream");
                }

                socket = transportContext.getSocket();
                in = socket.getInputStream();
                // Set before parsing begins, so it becomes true even if parsing later fails.
                streamReady = true;
                if (in != null)
                {
                    if (WssdkTraceRelay.isDebug())
                    {
                        in = new LoggingInputStream(in, new SoapTraceOutputStream(
                                WIREDUMP_INCOMING_ROLE, 1));
                    }
                    TransportMessage message = new DefaultTransportMessage();
                    SocketTransportContext responseContext = createSocketTransportContext(driver);
                    // The response context shares the request socket and is flagged as a reply,
                    // which is what isInReplyTo checks.
                    responseContext.setSocket(transportContext.getSocket(), true);
                    message.setTransportContext(responseContext);
                    HttpHelper.parseHttpRequest(in, message, index);

                    // A status code starting with 3 is a redirect;
                    // the original message has to be sent again.
                    String httpStatusCode  = (String) message.getTransportContext().getFieldMap().get(HTTP_SYNTHETIC_STATUS_CODE);
                    // Only the first digit is tested: "302" is followed as a redirect, while "200"
                    // or a missing code is delivered to the application.
                    if(httpStatusCode != null && httpStatusCode.startsWith("3"))
                    {
                      followRedirect(message);
                    }
                    else
                    {
                      // The response's parsed URL names this side's local address and port, with
                      // an empty path.
                      responseContext.setParsedUrl(new TransportUri(protocolName,
                        responseContext.getSocket().getLocalAddress().getHostAddress(),
                        responseContext.getSocket().getLocalPort(), ""));
                      if (transportApplication != null)
                      {
                          transportApplication.processMessage(message);
                      }
                    }                     
                }
            }
            catch (IOException ioe)
            {
                // Read failures are reported against the original request's context; with no
                // application set, they are dropped.
                if (transportApplication != null)
                {
                    transportApplication.processReplyException(transportContext, ioe);
                }
            }
            catch (TimeoutException toe)
            {
                if (transportApplication != null)
                {
                    transportApplication.processReplyException(transportContext, toe);
                }
            }
            catch (RuntimeWrapException toe)
            {
                if (transportApplication != null)
                {
                    transportApplication.processReplyException(transportContext, toe);
                }
            }
            finally
            {
                if (WssdkTraceRelay.isDebug())
                {
                    if (in != null)
                    {
                        ((LoggingInputStream) in).flushLog();
                    }

                    WssdkTraceRelay.getTraceRelay().disassociateThread(
                            thread, Thread.currentThread());
                }
                // The local socket is the one read from here. followRedirect clears the context's
                // socket reference before resending, so this close affects only the original
                // connection.
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                    if (socket != null)
                    {
                        socket.close();
                    }
                }
                catch (IOException ioe)
                {
                  if (transportApplication != null)
                  {
                      transportApplication.processReplyException(transportContext, ioe);
                  }
                }
            }
        }

        /**
         * Resends the original message to the location given by a redirect response.
         * @param response
         */
        private void followRedirect(TransportMessage response)
        {
            // Without a Location value, the redirect response is neither resent nor delivered.
            String location = TransportContextHelper.getStringValue(
                    response.getTransportContext(), "location");

            if (location!= null)
            {
                try
                {
                    // The original message's context is pointed at the new location, its socket is
                    // cleared, and the message is sent again with the same application and index.
                    // A successful resend starts a new listener thread, so each further 3xx
                    // response repeats this.
                    TransportUri uri = new TransportUri(location);
                    //then set the uri of the original message
                    transportContext.setParsedUrl(uri);
                    //clear the old socket
                    transportContext.setSocket(null, false);
                    //now resend the original message
                    driver.sendMessage(message, transportApplication, index);
                }
                catch (IOException e)
                {
                  // A failed resend is printed and reported to the application.
                  e.printStackTrace();
                  if (transportApplication != null)
                  {
                      transportApplication.processReplyException(transportContext, e);
                  }
                }
            }
        }

        public boolean isStreamReady()
        {
            return streamReady;
        }

        /**
         * Runs on the thread calling spawnResponseListener, so the thread recorded here is the one
         * that sent the request.
         */
        public ResponseListener(TransportDriver driver, TransportMessage tm,
                TransportApplication ta, int index)
        {
            super();
            this.driver = driver;
            this.message = tm;
            this.transportContext = (SocketTransportContext) tm
                    .getTransportContext();
            this.transportApplication = ta;
            this.index = index;
            this.thread = Thread.currentThread();
        }

    }

}
