package com.tibco.xml.soap.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.ObjectSoaplet;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletApplication;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * SoapDriver which delegates to a DefaultSoapDriver and hands received
 * messages to an internal soaplet application registered for any URL
 * and any soap action.
 */

public class DefaultSoapletDriver
        implements
        SoapDriver,
        TransportApplication, SoapletApplication {
    /**
     * The real soaplet application.
     */
    protected SoapletApplication m_defaultApplication;

    /**
     * Every transport, sending and listening call on this class is forwarded to this driver.
     */
    protected DefaultSoapDriver m_driver;

    /**
     * Set of Strings. Roles currently played by this application.
     */
    protected Set m_roleSet = Collections.synchronizedSet(new HashSet());

    public DefaultSoapletDriver(DefaultSoapDriver driver) {
        // Rejected up front because every driver method here dereferences it.
        if (driver == null) {
            throw new IllegalArgumentException("Supplied driver may not be null");
        }
        m_driver = driver;
        // The internal application receives the same driver.
        m_defaultApplication = new DefaultSoapApplication(m_driver);
        // Registers the internal application on the wrapped driver under the ANY_URL and
        // ANY_SOAP_ACTION keys, at construction time.
        registerApplication(SoapDriver.ANY_URL, SoapDriver.ANY_SOAP_ACTION, m_defaultApplication);
    }

    /**
     * Retrieves the set of roles associated with this application.
     *
     * @return a Set of Strings as roles
     */
    public Set getRoleSet() {
        // Returns the internal application's own role set, which is read when that application
        // processes a message.
        return m_defaultApplication.getRoleSet();
    }

    /**
     * Convenience overload to register an ObjectSoaplet using an adaptor
     */
    public void registerSoaplet(ExpandedName name, ObjectSoaplet soaplet) {
        // All soaplet registrations go to the internal application's registries, with its null
        // rules: a null name is the wildcard, a null namespace is rejected, and a null action is
        // stored as "".
        m_defaultApplication.registerSoaplet(name, soaplet);
    }

    /**
     * Associate a Soaplet with a QName.
     *
     * @param name   the QName
     * @param soaplet the Soaplet
     */
    public void registerSoaplet(ExpandedName name, Soaplet soaplet) {
        m_defaultApplication.registerSoaplet(name, soaplet);
    }

    /**
     * Convenience overload to register an ObjectSoaplet using an adaptor
     */
    public void registerSoaplet(String namespace, ObjectSoaplet soaplet) {
        m_defaultApplication.registerSoaplet(namespace, soaplet);
    }

    /**
     * Associate a Soaplet with an entire namespace of elements.<br>
     * This soaplet will be overridden by any specifically associated with a QName.
     *
     * @param namespace the namespace to associate the Soaplet with.
     * @param soaplet the Soaplet
     */
    public void registerSoaplet(String namespace, Soaplet soaplet) {
        m_defaultApplication.registerSoaplet(namespace, soaplet);
    }

    /**
     * Convenience overload to register an ObjectSoaplet using an adaptor
     */
    public void registerSoapletAction(String soapAction, ObjectSoaplet soaplet) {
        m_defaultApplication.registerSoapletAction(soapAction, soaplet);
    }

    /**
     * Associate a Soaplet with a soap action. <br>
     * A soap action is also applied to a body element, but if no element handler is found
     * for a body element, then an action based handler will be applied (if any).
     * @param soapAction the value of the SOAP header
     * @param soaplet    the soaplet to register for the soap action
     */
    public void registerSoapletAction(String soapAction, Soaplet soaplet) {
        m_defaultApplication.registerSoapletAction(soapAction, soaplet);
    }

    /**
     * Remove the Soaplet associated with the given QName
     *
     * @param name the QName of the Soaplet to be unregistered
     */
    public void unregisterSoaplet(ExpandedName name) {
        m_defaultApplication.unregisterSoaplet(name);
    }

    /**
     * Remove the Soaplet associated with the given namespace.
     *
     * @param namespace the namespace associated with the Soaplet
     */
    public void unregisterSoaplet(String namespace) {
        m_defaultApplication.unregisterSoaplet(namespace);
    }

    /**
     * Remove the Soaplet for the given soap action.
     *
     * @param soapAction the soap action key.
     */
    public void unregisterSoapletAction(String soapAction) {
        m_defaultApplication.unregisterSoapletAction(soapAction);
    }


    /**
     * Receive an inbound SOAP Message and hand off processing
     * to the internal soaplet application.
     *
     * @param soapDriver the driver to send/receive more messages
     * @param msg the inbound SOAP message
     */
    public void processMessage(SoapDriver soapDriver, SoapMessage msg) {
        // SOAP-level messages go to the internal application, while transport-level messages go to
        // the driver, which rejects any method other than POST.
        m_defaultApplication.processMessage(soapDriver, msg);
    }

    /**
     * Creates a context for some transport destination.
     *
     * @param url The transport URL
     * @return a context for the given destination
     */
    public TransportContext createTransportContext(TransportUri url) {
        return m_driver.createTransportContext(url);
    }

    public TransportContext createTransportContext(URL url) {
        return m_driver.createTransportContext(url);
    }

    /**
     * Entry point for sending messages via the driver.<br>
     * Typically the message should have been populated with a TransportContext.
     * @param msg the message to send out
     */
    public void dispatchMessage(SoapMessage msg) {
        // Both dispatchMessage and the sendMessage overloads pass straight through, so any
        // TransportContext must already be set on the message.
        m_driver.dispatchMessage(msg);
    }

    /**
     * Signal from a message dispatcher that no response will be forthcoming on a given transport.
     * @param responseExpected a transport context on which no further messages are expected.
     */
    public void noResponse(TransportContext responseExpected) throws IOException {
        m_driver.noResponse(responseExpected);
    }

    /**
     * Installs a SoapMessageApplication for messages sent/registered to this URL
     * for a given endpoint.
     * @param endpointUrl the endpoint URL
     * @param soapAction the SOAPAction header value
     * @param app the application to install
     */
    public void registerApplication(String endpointUrl, String soapAction, SoapApplication app) {
        m_driver.registerApplication(endpointUrl, soapAction, app);
    }

    /**
     * Installs a SoapMessageApplication for replies to this msg.
     * @param msg a previously dispatched message
     * @param app the application to pass the reply to
     */
    public void registerReplyApplication(SoapMessage msg, SoapApplication app) {
        m_driver.registerReplyApplication(msg, app);
    }

    /**
     * Installs a SoapMessageTransportDriver for handling URLs of a given pseudo-protocol.
     * @param trDriver the transport driver
     * @param pseudoProtocol the pseudo-protocol it handles
     */
    public void registerTransportDriver(TransportDriver trDriver, String pseudoProtocol) {
        m_driver.registerTransportDriver(trDriver, pseudoProtocol);
    }

    public void sendMessage(SoapMessage msg, SoapApplication replyApp, int timeoutMilliSecs) throws IOException {
        m_driver.sendMessage(msg, replyApp, timeoutMilliSecs);
    }

    public void sendMessage(SoapMessage msg) throws IOException {
        m_driver.sendMessage(msg);
    }

    public void startListening() throws IOException {
        m_driver.startListening();
    }

    public void stopListening() {
        m_driver.stopListening();
    }

    public void unregisterApplication(String url, String action) {
        m_driver.unregisterApplication(url, action);
    }

    public void processMessage(TransportMessage msg) {
        m_driver.processMessage(msg);
    }

    /**
     * Goes to the driver, not to the internal application, whose processReplyException does
     * nothing.
     */
    public void processReplyException(TransportContext tctx, Exception ex) {
        m_driver.processReplyException(tctx, ex);
    }


}
