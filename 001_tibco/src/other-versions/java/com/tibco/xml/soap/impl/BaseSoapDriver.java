package com.tibco.xml.soap.impl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.fault.SenderFaultException;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * Some common functionality to <code>SoapDriver</code> classes.
 * 
 */
public class BaseSoapDriver implements SoapDriver, TransportApplication {
    public static final String SOAP_BODY_CONTENT_ID = "TIBCO_START_PART";

    /**
     * This is the Content-ID form with angle brackets, "<TIBCO_START_PART>".
     */
    public static final String SOAP_BODY_CONTENT_ID_WITH_BRACKETS = '<' + SOAP_BODY_CONTENT_ID + '>';

    protected Map m_applicationRegistry = Collections.synchronizedMap(new HashMap());

    protected Map m_transportRegistry = Collections.synchronizedMap(new HashMap());

    /**
     * Holds (request context, application) pairs for sends awaiting a reply. Each pair is removed
     * when it is matched.
     */
    protected List m_replyApplicationList = Collections.synchronizedList(new ArrayList());

    public BaseSoapDriver() {
        super();
    }

    //---------------------------------------------------------------------- TransportApplication

    public void processMessage(TransportMessage message) {
        // Parse failures cannot go back to the transport, so they go to a waiting reply
        // application, or to reportTransportException. Other exceptions propagate.
        try {
            SoapMessage soapMessage = createSoapMessage(message);
            dispatchMessage(soapMessage);
        } catch (SAXException saxe) {
            // Since we can't allow the exception to go back up the stack we have
            // to process it here...
            reportParsingException(message.getTransportContext(), saxe);
        } catch (IOException ioe) {
            // Same here
            reportParsingException(message.getTransportContext(), ioe);
        }
    }

    /**
     * Reports an exception to the waiting reply application, or to
     * <code>reportTransportException</code> if there is none.
     * @param context The transport message context.
     * @param exception The exception.
     */
    protected void reportParsingException(TransportContext context, Exception exception) {
        // Reply-mode match: the unparsable incoming message is treated as the reply to a pending
        // request.
        Pair app = takeReplyPair(context, true);
        if (app != null) {
            TransportContext requestContext = (TransportContext) app.getFirst();
            ((SoapApplication) app.getSecond()).processReplyException(requestContext, exception);
        } else {
            reportTransportException(context, exception);
        }
    }

    /**
     * Called when there was No reply application to report an exception to.
     * @param context The transport message context.
     * @param exception The exception.
     */
    protected void reportTransportException(TransportContext context, Exception exception) {
    // Default implementation is empty
    }

    /**
     * Report an exception if an exception occurs on the client side.
     * Default behaviour of driver is to trap it and ignore it.
     * @param exception The exception.
     */
    public void processReplyException(TransportContext context, Exception exception) {
        // Request-mode match: finds the pending send whose context equals this one and removes it.
        // With no match, the exception is dropped.
        SoapApplication sa = takeReplyApplicationMatchingRequest(context);

        if (sa != null) {
            sa.processReplyException(context, exception);
        }
    }

    public void startListening() throws IOException {
        // Transports start in registry order. An IOException from one stops the loop, so later
        // transports are not started.
        for (Iterator i = m_transportRegistry.keySet().iterator(); i.hasNext();) {
            Object protocol = i.next();
            TransportDriver transport = (TransportDriver) m_transportRegistry.get(protocol);
            transport.startListening();
        }
    }

    public void stopListening() {
        for (Iterator i = m_transportRegistry.keySet().iterator(); i.hasNext();) {
            Object protocol = i.next();
            TransportDriver transport = (TransportDriver) m_transportRegistry.get(protocol);
            transport.stopListening();
        }
    }

    /**
     * This is default implementation of sendMessage.
     * @see SoapDriver#sendMessage(SoapMessage)
     */
    public void sendMessage(SoapMessage message) throws IOException {
        TransportMessage tm = createTransportMessage(message);
        String protocol = tm.getTransportContext().getTransportUri().getProtocol();
        TransportDriver transportDriver = getTransportDriver(protocol);
        if (transportDriver == null) {
            throw new IOException("No transport driver for url protocol \"" + protocol + "\"");
        }
        transportDriver.sendMessage(tm);
    }

    /**
     * This is the default implementation of sendMessage.
     * 
     * @param message The message to send.
     * @param app The <code>SoapApplication</code> which will be listening for the response to this
     *        request. This may be null if no response is expected.
     * @param timeout The time to wait for a reply.
     * @throws IOException If an io error occurs.
     */
    public void sendMessage(SoapMessage message, SoapApplication app, int timeout)
            throws IOException {
        TransportMessage tm = createTransportMessage(message);

        // Registered before the transport send, so the pair is already in place when any reply is
        // processed.
        if (app != null) {
            registerReplyApplication(message, app);
        }

        String protocol = tm.getTransportContext().getTransportUri().getProtocol();
        TransportDriver transportDriver = getTransportDriver(protocol);
        if (transportDriver == null) {
            throw new IOException("No transport driver for url protocol \"" + protocol + "\"");
        }
        transportDriver.sendMessage(tm, this, timeout);
    }

    public void noResponse(TransportContext context) throws IOException {
        // here we have the transport driver that owns this reply channel;
        // it knows
        // how to cleanup the leftover resources
        context.getDriver().noResponse(context);
    }

    //---------------------------------------------------------------------- configure

    public void registerTransportDriver(TransportDriver driver, String protocol) {
        // Registering a protocol again replaces its driver. The driver is given this object as its
        // application, so its incoming messages arrive at processMessage.
        m_transportRegistry.put(protocol, driver);

        driver.setTransportApplication(this);
    }

    /**
     * Creates a new empty transport context matching the given url.
     */
    public TransportContext createTransportContext(URL url) {
        // Returns null when no driver is registered for the URL's protocol.
        TransportDriver transportDriver = getTransportDriver(url.getProtocol());
        if (transportDriver != null) {
            return transportDriver.createTransportContext(url);
        }
        return null;
    }

    /**
     * Creates a new empty transport context matching the given TransportUri.
     */
    public TransportContext createTransportContext(TransportUri transportUri) {
        TransportDriver transportDriver = getTransportDriver(transportUri.getProtocol());
        if (transportDriver != null) {
            return transportDriver.createTransportContext(transportUri);
        }
        return null;
    }

    protected TransportDriver getTransportDriver(String protocol) {
        return (TransportDriver) m_transportRegistry.get(protocol);
    }

    public void registerApplication(String url, String soapAction, SoapApplication app) {
        // The (url, soapAction) pair is the key, and re-registering the same pair replaces the
        // application. ANY_URL and ANY_SOAP_ACTION act as wildcards in getSoapApplication.
        m_applicationRegistry.put(new Pair(url, soapAction), app);
    }

    public void unregisterApplication(String url, String soapAction) {
        m_applicationRegistry.remove(new Pair(url, soapAction));
    }

    public void registerReplyApplication(SoapMessage message, SoapApplication app) {
        m_replyApplicationList.add(new Pair(message.getTransportContext(), app));
    }

    protected SoapApplication getSoapApplication(SoapMessage message) {
        // A reply to an outstanding request goes to the application that sent it. The registry is
        // consulted only otherwise.
        SoapApplication application = takeReplyApplicationMatchingReply(message
                .getTransportContext());
        if (application == null) {
            String url = SoapMessageHelper.getTransportUrl(message);
            String soapAction = SoapMessageHelper.getTransportSoapAction(message);
            application = getSoapApplication(url, soapAction);
        }
        return application;
    }

    /**
     * Removes and returns the first matching pair, so a pending request is matched at most once.
     */
    protected Pair takeReplyPair(TransportContext context, boolean matchReplies) {
        synchronized (m_replyApplicationList) {
        for (Iterator i = m_replyApplicationList.iterator(); i.hasNext();) {
            Pair next = (Pair) i.next();
            TransportContext nextContext = (TransportContext) next.getFirst();
            TransportDriver transportDriver = context.getDriver();

            // if we receive a normal message then we're looking for a reply
            // if we receive an error then we're looking for a middle of a send

            // matchReplies==true : we want the reply to something
            // matchReplies==false : we want the send that received an error.
            if ((matchReplies && transportDriver.isInReplyTo(nextContext, context))
                    || (!matchReplies && nextContext.equals(context))) {
                i.remove();
                return next;
            }
        }
        }
        return null;
    }

    protected SoapApplication takeReplyApplicationMatchingReply(TransportContext context) {
        Pair pair = takeReplyPair(context, true);
        if (pair != null) {
            return (SoapApplication) pair.getSecond();
        }
        return null;
    }

    protected SoapApplication takeReplyApplicationMatchingRequest(TransportContext context) {
        Pair pair = takeReplyPair(context, false);
        if (pair != null) {
            return (SoapApplication) pair.getSecond();
        }
        return null;
    }

    /**
     * Lookup falls back from most to least specific: exact url and action, then url with any
     * action, then any url with the exact action, then both wildcards. Returns null if none is
     * registered.
     */
    protected SoapApplication getSoapApplication(String url, String soapAction) {
        Pair key = new Pair(url, soapAction);
        SoapApplication app = (SoapApplication) m_applicationRegistry.get(key);
        if (app == null) {
            key = new Pair(url, SoapDriver.ANY_SOAP_ACTION);
            app = (SoapApplication) m_applicationRegistry.get(key);
        }
        if (app == null) {
            key = new Pair(SoapDriver.ANY_URL, soapAction);
            app = (SoapApplication) m_applicationRegistry.get(key);
        }
        if (app == null) {
            key = new Pair(SoapDriver.ANY_URL, SoapDriver.ANY_SOAP_ACTION);
            app = (SoapApplication) m_applicationRegistry.get(key);
        }
        return app;
    }

    public void parseSoapEnvelope(TransportEntity body, SoapMessage envelope)
            throws SAXException, IOException {
        InputStream istream = new ByteArrayInputStream(body.getContent());
        String bodyEncoding = getBodyEncoding(body);
        SoapMessageHelper.parseMessageBody(istream, bodyEncoding, envelope);
    }

    /**
     * Get the body encoding from the charset parameter of the Transport Entity's content type.
     * 
     * @param body
     * @return
     */
    protected String getBodyEncoding(TransportEntity body) {
        String contentType = body.getContentType();
        if (contentType == null) {
            return null;
        }
        // Takes the first ';'-separated parameter that starts with "charset" and strips
        // surrounding quotes by dropping the first and last characters. For example, 'text/xml;
        // charset="UTF-8"' gives UTF-8 before the Java name mapping. Returns null when there is no
        // charset parameter.
        StringTokenizer st = new StringTokenizer(contentType, ";");
        String charset = null;
        while (st.hasMoreTokens()) {
            charset = st.nextToken().trim();
            if (charset.startsWith("charset")) {
                charset = charset.substring(charset.indexOf('=') + 1).trim();
                if (charset.startsWith("\"")) {
                    charset = charset.substring(1, charset.length() - 1);
                }
                return XMLStreamReader.getJavaEncodingName(charset);
            }
        }
        return null;
    }

    //---------------------------------------------------------------------- implementation

    protected SoapMessage createSoapMessage(TransportMessage message) throws SAXException,
            IOException {
        SoapMessage envelope = new DefaultSoapMessage();
        TransportContext context = message.getTransportContext();
        envelope.setTransportContext(context);

        TransportEntity body = message.getBody();
        parseSoapEnvelope(body, envelope);
        // Attachments are copied only after a successful parse; a parse failure throws first.
        envelope.setAttachments(message.getAttachments());

        return envelope;
    }

    /**
     * Creates the transport context for the given context. This can be overridden by
     * derived classes if, for example, they want to change the soap action based on the message.
     */
    protected TransportContext createTransportContext(TransportContext context) {
        return context;
    }

    protected TransportMessage createTransportMessage(SoapMessage envelope) {
        TransportMessage message = new DefaultTransportMessage();

        // add our version to the transport context
        storeVersionField(envelope);

        TransportContext context = createTransportContext(envelope.getTransportContext());

        message.setTransportContext(context);

        TransportEntity platformBody = writeSoapEnvelope(envelope);
        // The body part always carries this fixed Content-ID.
        platformBody.setContentID(SOAP_BODY_CONTENT_ID_WITH_BRACKETS);
        message.setBody(platformBody);

        message.setAttachments(envelope.getAttachments());

        message.setFault(SoapMessageHelper.isFault(envelope));

        return message;
    }

    private void storeVersionField(SoapMessage envelope) {
        String version = envelope.getVersion();
        Map fieldMap = envelope.getTransportContext().getFieldMap();
        fieldMap.put("soap:version", version);
    }

    public TransportEntity writeSoapEnvelope(SoapMessage envelope) {
        try {
            TransportEntity bodyEntity = new DefaultTransportEntity();
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // The body is always written as UTF-8, matching the charset in the content type below.
            String encoding = "UTF-8";
            SoapMessageHelper.writeMessageBody(envelope, ostream, encoding);
            bodyEntity.setContent(ostream.toByteArray());

            String contentType = null;
            // A content type is set only when there are no attachments; otherwise it stays null.
            // The SOAP 1.1 envelope namespace gives "text/xml; charset=utf-8", and any other
            // version gives "application/soap+xml; charset=utf-8".
            if (!envelope.getAttachments().hasNext()) {
                if (envelope.getVersion().equals("http://schemas.xmlsoap.org/soap/envelope/")) {
                    contentType = "text/xml";
                } else {
                    contentType = "application/soap+xml";
                }

                contentType += "; charset=utf-8";
            }
            bodyEntity.setContentType(contentType);
            return bodyEntity;
        } catch (IOException ioe) {
            // The signature has no checked exceptions, so the IOException is rethrown wrapped.
            throw new RuntimeWrapException(ioe);
        }
    }

    /**
     * Sends this message to appropriate <code>SoapApplication</code>.
     */
    public void dispatchMessage(SoapMessage message) {
        SoapApplication destination = getSoapApplication(message);
        // A message with no matching application is answered with a sender fault rather than
        // dropped.
        if (destination == null) {
            sendNoApplicationFault(message);
        } else {
            destination.processMessage(this, message);
        }
    }

    /**
     * Replies with a sender fault when no application is registered for the message.
     * @param request
     */
    private void sendNoApplicationFault(SoapMessage request) {
        // The fault reply uses the request's SOAP version.
        DefaultSoapMessage response = new DefaultSoapMessage(request.getVersion());
        DefaultSoapletFinisher finisher = new DefaultSoapletFinisher(this, request, response);
        finisher.sendFault(new SenderFaultException("No application found",
                null));
    }

}
