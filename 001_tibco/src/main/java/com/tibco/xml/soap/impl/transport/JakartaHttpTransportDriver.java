package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.MimeCodec;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.HttpHelper;
import com.tibco.xml.soap.helpers.ServerSocketFactory;

import java.io.IOException;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.URI;

/**
 * This is the HTTP/S client and server using
 * the apache jakarta HTTPClient.
 */

public class JakartaHttpTransportDriver extends HttpTransportDriver {


    /**
     * Sends a document over HTTP on a background thread; the reply is passed to the application.
     */
    public void sendMessage(TransportMessage message, TransportApplication application, int timeout) throws IOException {
        // A reply to a request that came in on this driver's server socket goes back on that socket.
        if (message.getTransportContext() instanceof SocketTransportContext) {
            super.sendMessage(message, application, timeout);
            return;
        }
        // Otherwise the context is one made by createTransportContext.
        JakartaTransportContext tc = (JakartaTransportContext)message.getTransportContext();
        HttpHelper.prepareTransportMessage(message);
        //create the request method
        HttpMethodBase httpMethod = createPostMethod(tc, message, application);
        
        // Returns as soon as the thread starts, so the reply or failure reaches the application on
        // that thread, never on the caller's.
        startRequestThread(httpMethod, tc, application);
    }

    /**
     * Extend predefined thread class so that we can expose the transport data to the thread.
     */
    private static class RequestExecutor extends Thread {

        private HttpClient httpClient;
        private HostConfiguration hostConfiguration;
        private HttpMethodBase method;
        private JakartaTransportContext context;
        private TransportApplication application;
        private final JakartaHttpTransportDriver transportDriver;

        /**
         * The host configuration comes from the context, where it was built once when the context
         * was created.
         */
        public void run() {
            try {

                int status = httpClient.executeMethod(context.getHostConfiguration(), method);

                if(application != null) {
                    // Both 2xx and 4xx-5xx replies are parsed and passed to processMessage, so a
                    // SOAP fault sent with a 500 status still arrives as a message. Other codes,
                    // such as 1xx or 3xx, become an exception carrying the status line.
                    if (isSuccessOrErrorStatus(status)) {
                        DefaultTransportMessage message = buildReplyMessage(context, method);
                        application.processMessage(message);
                    }
                    else {
                        application.processReplyException(context, new IOException(new StringBuffer("Invalid response. The server replied with: ").append(method.getStatusLine().toString()).toString()));
                    }
                }

            }
            catch(Exception ex) {
                // Any failure while executing the request or reading the reply goes to the
                // application instead of being thrown from the thread.
                application.processReplyException(context, ex);
            } finally {
                // Runs on every path, so the connection is released even when reading or
                // processing the reply fails.
                method.releaseConnection();
            }

            return;
        }

        private boolean isSuccessOrErrorStatus(int status) {
            return isSuccessStatus(status) || isErrorStatus(status);
        }

        private boolean isSuccessStatus(int status) {
            return status >= 200 && status <= 299;
        }

        private boolean isErrorStatus(int status) {
            return status >= 400 && status <= 599;
        }

        private DefaultTransportMessage buildReplyMessage(JakartaTransportContext context, HttpMethodBase httpMethod) throws IOException {
            DefaultTransportMessage message = new DefaultTransportMessage();
            // The reply context keeps a reference to the request context, which isInReplyTo relies
            // on.
            JakartaReplyContext replyContext = new JakartaReplyContext(transportDriver, context);
            copyResponseHeaders(httpMethod, replyContext);
            message.setTransportContext(replyContext);
            // The headers are already in the reply context when the body is read from the response
            // stream.
            HttpHelper.readTransportMessage(httpMethod.getResponseBodyAsStream(), message);
            return message;
        }

        private void copyResponseHeaders(HttpMethodBase httpMethod, TransportContext replyContext) throws IOException {
            Map fieldMap = replyContext.getFieldMap();
            Header[] headers = httpMethod.getResponseHeaders();
            Header header;
            String eol = "\r\n";
            for (int i = 0; i < headers.length; i++) {
                header = headers[i];
                // HttpClient has already undone chunking on the response body stream, so this
                // header would no longer describe the body it arrives with.
                if(!((NameValuePair) header).getName().equalsIgnoreCase("transfer-encoding")) { // the transfer-encoding header is not copied into the reply context
                    String headerStr = header.toExternalForm();
                    // Each header is rebuilt as a "Name: value" line ending in CRLF and run
                    // through the MIME header parser. This fills the field map the same way as
                    // headers read from a stream.
                    MimeCodec.extractHeaders(new StringBufferInputStream(new StringBuffer().append(headerStr).append(eol).toString()), fieldMap);
                }
            }
        }

        RequestExecutor(JakartaHttpTransportDriver transportDriver, HttpClient httpClient, HttpMethodBase method, JakartaTransportContext context, TransportApplication application) {
            this.transportDriver = transportDriver;
            this.httpClient = httpClient;
            this.method = method;
            this.context = context;
            this.application = application;
        }
    }

    private void startRequestThread(HttpMethodBase httpMethod, JakartaTransportContext context, TransportApplication application) throws IOException {
        // The executor is only used as a Runnable here; its own thread is never started.
        RequestExecutor requestExecutor = new RequestExecutor(this, httpClient, httpMethod, context, application);
        Thread requestThread = new Thread(requestExecutor, "http request executor");
        // A daemon thread, so a pending request does not keep the JVM running.
        requestThread.setDaemon(true);
        requestThread.start();
    }

    /**
     * Create and configure an HttpMethodBase describing the necessary HTTP request parameters including a body stream
     */
    private HttpMethodBase createPostMethod(TransportContext context, TransportMessage message, TransportApplication application) {

        HttpMethodBase method = new SoapPostMethod(message, application);
        applyTransportUri(context, method);

        return method;
    }

    /**
     * Source the post URI from the transport context
     */
    void applyTransportUri(TransportContext context, HttpMethodBase method) {
        context.getFieldMap();
        TransportUri url = context.getTransportUri();
        // The path and the query are passed unchanged, still escaped as in the URI.
        method.setPath(url.getPath());
        method.setQueryString(url.getQuery());
    }
  
    /**
     * Create a new transport context with a host configuration built from the URI.
     */
    public TransportContext createTransportContext(
        URL url) {
        return createTransportContext(new TransportUri(url));
    }

    public TransportContext createTransportContext(TransportUri url) {
        try {
            // we need to create and cache the host configuration
            HostConfiguration config = new HostConfiguration();
            // The host configuration takes its host, port and protocol from the full URI string.
            config.setHost(new URI(url.toString()));
            JakartaTransportContext jakartaTransportContext = new JakartaTransportContext(this, url, config);
            HttpHelper.prepareTransportContext(jakartaTransportContext, url);
            return jakartaTransportContext;
        } catch (Exception ex) {
            // Any failure here returns null instead of throwing, so callers must check for null.
            return null;
        }
    }

    /**
     * Create the transport context that will be used in the reply.
     */
    public TransportContext createReplyContext(TransportContext backContext) {
        if (backContext instanceof SocketTransportContext) {
            return super.createReplyContext(backContext);
        }
        return new JakartaReplyContext(this, backContext);
    }

    /**
     * Is the "malleated" context one that results from a call with the original one?
     */
    public boolean isInReplyTo(TransportContext contextOriginal, TransportContext contextMalleated) {
        // If the malleated one is a JakartaReplyContext it was created from a call with the original one.
        return contextMalleated instanceof JakartaReplyContext && ((JakartaReplyContext)contextMalleated).getOriginalContext() == contextOriginal;
    }
    
    private HttpClient httpClient;
    
    public JakartaHttpTransportDriver(HttpClient httpClient, int timeout, ServerSocketFactory serverSocketFactory) {
        super(timeout, null, serverSocketFactory);

        this.httpClient = httpClient;
    }
}
