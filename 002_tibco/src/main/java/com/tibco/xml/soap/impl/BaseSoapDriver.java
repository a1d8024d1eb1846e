/*
 * Connects SOAP applications to pluggable transport drivers. Outgoing SoapMessages are serialized
 * into a transport message and handed to the driver registered for the protocol of their transport
 * URI. Incoming transport messages come back through processMessage, are parsed into a SoapMessage
 * and dispatched. Dispatch first looks for a pending reply registration, meaning a request sent
 * with an application waiting for its answer, and otherwise falls back to the URL and SOAP-action
 * registry. Three synchronized collections hold the shared state: protocol to driver, (url,
 * soapAction) to application, and pending (request context, application) pairs. Drivers must be
 * registered before listening or sending, since registration also makes this object the driver's
 * transport application.
 */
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

public class BaseSoapDriver implements SoapDriver, TransportApplication{

    static public final String SOAP_BODY_CONTENT_ID = "TIBCO_START_PART";
    /**
     * Bracketed form, giving <TIBCO_START_PART>; createTransportMessage sets it as the content ID
     * of every outgoing envelope entity.
     */
    static public final String SOAP_BODY_CONTENT_ID_WITH_BRACKETS = '<' + SOAP_BODY_CONTENT_ID + '>';

    /**
     * Lookups build fresh Pair keys, so they only hit when Pair equality compares both values;
     * registering the same (url, soapAction) again replaces the earlier application.
     */
    protected Map m_applicationRegistry = Collections.synchronizedMap(new HashMap());
    protected Map m_transportRegistry = Collections.synchronizedMap(new HashMap());
    /**
     * Pending replies as Pair(request TransportContext, application); takeReplyPair removes an
     * entry on its first match, so each registration is consumed at most once, oldest first.
     */
    protected List m_replyApplicationList = Collections.synchronizedList(new ArrayList());

    /**
     * Called by transport drivers for incoming messages; parse failures are not thrown back to the
     * driver but routed to reportParsingException.
     */
    public void processMessage(TransportMessage tmessage) {
        try {
            dispatchMessage(createSoapMessage(tmessage));
        } catch (SAXException e) {
            reportParsingException(tmessage.getTransportContext(), e);
        } catch (IOException e) {
            reportParsingException(tmessage.getTransportContext(), e);
        }
    }

    protected void reportParsingException(TransportContext transportContext, Exception e) {
        // If the malformed message answers one of our requests, the waiting application receives
        // the exception and its registration is consumed.
        Pair pair = takeReplyPair(transportContext, true);
        if (pair != null) {
            // real request to hand over exception to
            TransportContext replyContext = (TransportContext)pair.getFirst();
            SoapApplication application = (SoapApplication)pair.getSecond();
            application.processReplyException(replyContext, e);
        } else {
            // fall back to general transport exception
            reportTransportException(transportContext, e);
        }
    }

    protected void reportTransportException(TransportContext replyContext, Exception e) {
        // TODO: implement (might have to make a SoapTransportException
    }

    /**
     * Matches by plain equality against stored request contexts, which works because the default
     * createTransportContext hands the driver the same context object that
     * registerReplyApplication stored.
     */
    public void processReplyException(TransportContext transportContext, Exception e) {
        SoapApplication application = takeReplyApplicationMatchingRequest(transportContext);
        if (application != null) {
            application.processReplyException(transportContext, e);
        }
    }

    
    /**
     * @see com.tibco.xml.soap.api.SoapDriver#startListening()
     */
    public void startListening() throws IOException {
        // Starts drivers in map iteration order; an IOException from one driver propagates and
        // leaves the remaining drivers not started.
        for (Iterator iter = m_transportRegistry.keySet().iterator();
            iter.hasNext();
            ) {
            Object protocol = iter.next();
            TransportDriver driver = (TransportDriver)m_transportRegistry.get(protocol);
            driver.startListening();
        }
    }

    
    /**
     * @see com.tibco.xml.soap.api.SoapDriver#stopListening()
     */
    public void stopListening() {
        for (Iterator iter = m_transportRegistry.keySet().iterator();
            iter.hasNext();
            ) {
            Object protocol = iter.next();
            TransportDriver driver = (TransportDriver)m_transportRegistry.get(protocol);
            driver.stopListening();
        }
    }


    public void sendMessage(SoapMessage message) throws IOException {
        TransportMessage tmessage = createTransportMessage(message);
        TransportContext tcontext = tmessage.getTransportContext();
        String protocol = tcontext.getTransportUri().getProtocol();
        TransportDriver driver = getTransportDriver(protocol);
        if (driver != null) {
            driver.sendMessage(tmessage);
        } else {
            throw new IOException("No transport driver for url protocol \""
                + protocol
                + '"');
        }
    }

    public void sendMessage(
        SoapMessage message,
        SoapApplication application,
        int timeout)
        throws IOException {
        TransportMessage tmessage = createTransportMessage(message);

        // Registered before the driver sends, so the entry already exists when a reply arrives; a
        // null application sends without any registration.
        if (application != null) {
            registerReplyApplication(message, application);
        }

        TransportContext tcontext = tmessage.getTransportContext();
        String protocol = tcontext.getTransportUri().getProtocol();
        TransportDriver driver = getTransportDriver(protocol);
        if (driver != null) {
            // Passing this as the transport application routes the reply to processMessage and
            // failures to processReplyException.
            driver.sendMessage(tmessage, this, timeout);
        } else {
            throw new IOException("No transport driver for url protocol \""
                + protocol
                + '"');
        }

    }
    
    public void noResponse(TransportContext context)
    throws IOException {
        // Delegated to the driver that owns the context.
        context.getDriver().noResponse(context);
    }

    /**
     * @see com.tibco.xml.soap.api.SoapDriver#registerTransportDriver(TransportDriver, String)
     */
    public void registerTransportDriver(
        TransportDriver driver,
        String protocol) {
        // One driver per protocol; registering again for the same protocol replaces the earlier
        // driver.
        m_transportRegistry.put(protocol, driver);
        driver.setTransportApplication(this);
    }

    /**
     * @see com.tibco.xml.soap.api.SoapDriver#createTransportContext(URL)
     */
    public TransportContext createTransportContext(URL url) {
        // Returns null when no driver is registered for the URL's protocol.
        TransportDriver driver = getTransportDriver(url.getProtocol());
        if (driver != null) {
            return driver.createTransportContext(url);
        }
        return null;
    }

    public TransportContext createTransportContext(TransportUri transportUri) {
        TransportDriver driver = getTransportDriver(transportUri.getProtocol());
        if (driver != null) {
            return driver.createTransportContext(transportUri);
        }
        return null;
    }

    protected TransportDriver getTransportDriver(String protocol) {
        return (TransportDriver) m_transportRegistry.get(protocol);
    }

    /**
     * @see com.tibco.xml.soap.api.SoapDriver#registerApplication(String, String, SoapApplication)
     */
    public void registerApplication(
        String url,
        String soapAction,
        SoapApplication application) {
        m_applicationRegistry.put(new Pair(url, soapAction), application);
    }

    /**
     * @see com.tibco.xml.soap.api.SoapDriver#unregisterApplication(String, String)
     */
    public void unregisterApplication(String url, String soapAction) {
        m_applicationRegistry.remove(new Pair(url, soapAction));
    }

    /**
     * @see com.tibco.xml.soap.api.SoapDriver#registerReplyApplication(SoapMessage, SoapApplication)
     */
    public void registerReplyApplication(
        SoapMessage message,
        SoapApplication application) {
        m_replyApplicationList.add(
            new Pair(message.getTransportContext(), application));
    }

    /**
     * Reply registrations take priority, so an answer reaches its requester even when some
     * application is registered for the same URL and action.
     */
    protected SoapApplication getSoapApplication(SoapMessage m) {
        // either the soap message was sent in reply to another one...:
        SoapApplication soapApplication = takeReplyApplicationMatchingReply(m.getTransportContext());
        if (soapApplication == null) {
            // or ...
            String transportUrl = SoapMessageHelper.getTransportUrl(m);
            String transportSoapAction =
                SoapMessageHelper.getTransportSoapAction(m);

            soapApplication = getSoapApplication(transportUrl, transportSoapAction);
        }
        return soapApplication;
    }
    
    /**
     * Removes and returns the first reply entry matching the transportContext,
     * either as a reply to it or as the same request context.
     */
    protected Pair takeReplyPair(TransportContext transportContext, boolean isReply) {
        TransportContext knownContext;
        // we need an iterator to remove the matching entry; the list is locked while it is walked,
        // as requests sent meanwhile add to it.
        synchronized (m_replyApplicationList) {
            Iterator it = m_replyApplicationList.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                knownContext = (TransportContext) pair.getFirst();
                // The driver of the incoming context decides reply matching through isInReplyTo,
                // so what counts as a reply depends on the transport; request matching uses
                // equals.
                TransportDriver driver = transportContext.getDriver();
                if ((isReply
                    ? driver.isInReplyTo(
                        knownContext,
                        transportContext)
                    : knownContext.equals(transportContext))) {
                    it.remove();
                    return pair;
                }
            }
        }
        return null;
    }
    
    /**
     * Removes first reply entry which isInReplyTo the transportConext
     * @return SoapApplication matching the transportContext
     */
    protected SoapApplication takeReplyApplicationMatchingReply(TransportContext transportContext) {
        Pair pair = takeReplyPair(transportContext, true);
        return (pair != null ? (SoapApplication) pair.getSecond() : null);
    }
    
    /**
     * This operation is called to process as fault that got send
     * in response to a reqSOAP message that we sent; to determine
     * which application was waiting for the response and pass the fault 
     * to it.
     * @return SoapApplication that sent the request, or null
     */
    protected SoapApplication takeReplyApplicationMatchingRequest(TransportContext transportContext) {
        Pair pair = takeReplyPair(transportContext, false);
        return (pair != null ? (SoapApplication) pair.getSecond() : null);
    }


    /**
     * Four lookups, from most to least specific: (url, action), (url, ANY_SOAP_ACTION), (ANY_URL,
     * action), (ANY_URL, ANY_SOAP_ACTION). A message to /svc with action "a", where only (ANY_URL,
     * "a") is registered, hits on the third lookup. A URL-specific wildcard beats an
     * action-specific one, and null means nothing matched.
     */
    protected SoapApplication getSoapApplication(
        String transportUrl,
        String transportSoapAction){


        SoapApplication soapApplication = null;

        Pair regPair = new Pair(transportUrl, transportSoapAction);

        soapApplication =
            (SoapApplication) m_applicationRegistry.get(regPair);

        if (soapApplication == null) {
            regPair = new Pair(transportUrl, ANY_SOAP_ACTION);

            soapApplication =
                (SoapApplication) m_applicationRegistry.get(regPair);
        }
    
        if (soapApplication == null) {
            regPair = new Pair(ANY_URL, transportSoapAction);

            soapApplication =
                (SoapApplication) m_applicationRegistry.get(regPair);
        }

        if (soapApplication == null) {
            regPair = new Pair(ANY_URL, ANY_SOAP_ACTION);

            soapApplication =
                (SoapApplication) m_applicationRegistry.get(regPair);
        }

        return soapApplication;
    }




    /**
     * @see com.tibco.xml.soap.api.SoapDriver#parseSoapEnvelope(TransportEntity, SoapMessage)
     */
    public void parseSoapEnvelope(TransportEntity env,
        SoapMessage message)
    throws SAXException, IOException 
    {
        // review copying here, maybe create wrapper for byte buffer.
        InputStream in = new ByteArrayInputStream(env.getContent());

        // Null when the content type names no charset; the choice is then left to
        // SoapMessageHelper.
        String encoding = getBodyEncoding(env);

        SoapMessageHelper.parseMessageBody(in, encoding, message);
    }

    /**
     * For 'text/xml; charset="UTF-8"' the content type splits on ';', the token charset="UTF-8"
     * yields "UTF-8" after '=', the quotes are stripped, and the result is mapped to a Java
     * encoding name. Only the first charset token counts, and null is returned when the header or
     * the charset is absent.
     */
    protected String getBodyEncoding(TransportEntity env) {
        String contentType = env.getContentType();
        if (contentType == null)
            return null;
        
        StringTokenizer st = new StringTokenizer(contentType, ";");
        String sub;
        while (st.hasMoreTokens()) {
            sub = st.nextToken().trim();
            if (sub.startsWith("charset")) {
                String encoding = sub.substring(sub.indexOf('=') + 1).trim();
                if (encoding.startsWith("\""))
                    encoding = encoding.substring(1, encoding.length() - 1);
                // map to JAVA encoding
                return XMLStreamReader.getJavaEncodingName(encoding);
            }
        }
        return null;
    }

    protected SoapMessage createSoapMessage(TransportMessage tmessage) throws SAXException, IOException {
        SoapMessage soapMsg = new DefaultSoapMessage();

        // The context is set before parsing, so it is already attached when parseSoapEnvelope
        // fills the message.
        soapMsg.setTransportContext(tmessage.getTransportContext());
        parseSoapEnvelope(tmessage.getBody(), soapMsg);
        soapMsg.setAttachments(tmessage.getAttachments());
        return soapMsg;
    }
    
    /**
     * Hook for subclasses; the default reuses the request context, which keeps reply registrations
     * equal to the context the driver receives.
     */
    protected TransportContext createTransportContext(TransportContext requestContext) {
        return requestContext;
    }

    protected TransportMessage createTransportMessage(SoapMessage soapMessage) {

        TransportMessage message = new DefaultTransportMessage();

        // Writes the envelope namespace into the caller's context field map under "soap:version",
        // so the transport can see the SOAP version.
        storeSoapVersion(soapMessage);

        message.setTransportContext(createTransportContext(soapMessage.getTransportContext()));

        TransportEntity env = writeSoapEnvelope(soapMessage);
        env.setContentID(SOAP_BODY_CONTENT_ID_WITH_BRACKETS);

        message.setBody(env);
        message.setAttachments(soapMessage.getAttachments());
        // The fault flag is derived from the message body, letting the transport treat faults
        // differently.
        message.setFault(SoapMessageHelper.isFault(soapMessage));
        
        return message;
    }

    private void storeSoapVersion(SoapMessage soapMessage) {
        String namespace = soapMessage.getVersion();
        soapMessage.getTransportContext().getFieldMap().put("soap:version", namespace);
    }
    
    /**
     * TODO: preliminary impl.
     * TODO: defer evaluation / buffering of content
     */
    public TransportEntity writeSoapEnvelope(SoapMessage message) {

        try {
            TransportEntity env = new DefaultTransportEntity();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Always serialized as UTF-8, matching the charset declared in the content type below.
            SoapMessageHelper.writeMessageBody(message, out, "UTF-8");
            env.setContent(out.toByteArray());

            String contentType = null;
            Iterator attachments = message.getAttachments();
            // A content type is set only without attachments; otherwise it stays null. The SOAP
            // 1.1 envelope namespace gives text/xml, and any other version gives
            // application/soap+xml.
            if (!attachments.hasNext()) {
                String version = message.getVersion();
                String preContentType = version.equals("http://schemas.xmlsoap.org/soap/envelope/") ? "text/xml" : "application/soap+xml";
                contentType = preContentType + "; charset=utf-8";
            }
            env.setContentType(contentType);

            return env;
        } catch (IOException e) {
            // Wrapped unchecked because the method declares no exceptions.
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * A message no application accepts gets a sender fault back instead of being dropped.
     */
    public void dispatchMessage(final SoapMessage soapMessage){
        SoapApplication app = getSoapApplication(soapMessage);
        if (app == null) {
            sendNoApplicationFault(soapMessage);
        } else {
            app.processMessage(this, soapMessage);
        }
    }

    private void sendNoApplicationFault(SoapMessage soapMessage) {
        DefaultSoapMessage faultMessage = new DefaultSoapMessage(soapMessage.getVersion());
        TransportContext requestContext = soapMessage.getTransportContext();
        // The request's driver builds the reply context so the fault returns to the sender, and
        // the fault uses the request's SOAP version.
        faultMessage.setTransportContext(requestContext.getDriver().createReplyContext(requestContext));
        DefaultSoapletFinisher sf = new DefaultSoapletFinisher(this, soapMessage, faultMessage);
        sf.sendFault(new SenderFaultException("No application found", null, null));
    }
    
}
