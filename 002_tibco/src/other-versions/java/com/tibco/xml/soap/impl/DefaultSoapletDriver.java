/*
 * Combines a DefaultSoapDriver with a DefaultSoapApplication behind one object. SoapDriver and
 * TransportApplication calls pass straight to the wrapped driver, while Soaplet registration and
 * message processing go to the internal application. The constructor registers that application
 * with the driver for any URL and any SOAPAction. Once startListening is called, messages flow
 * from the driver to the application and on to the Soaplets registered here. Because lookups
 * happen per message, Soaplets can be registered or removed at any time, before or after listening
 * starts.
 */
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
 * A SOAP driver with integrated support for Soaplets.
 * This can be considered a composite of a standard SOAP Driver and a SOAP Application.
 * It delegates all SoapDriver methods to the wrapped driver, and the Soaplet registration
 * and SOAP message processing methods to an internal DefaultSoapApplication.
 */
public class DefaultSoapletDriver implements SoapDriver, SoapletApplication, TransportApplication {

    protected DefaultSoapDriver m_driver;
    protected SoapletApplication m_defaultApplication;

     /**
      * Null is refused because every driver method delegates to it. The internal application gets
      * the same driver, and is registered under the ANY_URL and ANY_SOAP_ACTION wildcards so the
      * driver can route messages to it.
      */
     public DefaultSoapletDriver(DefaultSoapDriver driver) {
         if (driver == null) throw new IllegalArgumentException("Supplied driver may not be null");
         this.m_driver = driver;
         m_defaultApplication = new DefaultSoapApplication(m_driver);
         registerApplication(SoapDriver.ANY_URL, SoapDriver.ANY_SOAP_ACTION, m_defaultApplication);
    }

     /**
      * Returns m_defaultApplication's role set, which role matching during dispatch uses.
      */
     public Set getRoleSet() {
         return m_defaultApplication.getRoleSet();
     }

     /**
      * All registration overloads forward to the internal application, so Soaplets registered here
      * are the ones its dispatch searches.
      */
     public void registerSoaplet(ExpandedName qname, ObjectSoaplet soaplet)
     {
         m_defaultApplication.registerSoaplet(qname, soaplet);
     }

     public void registerSoaplet(ExpandedName qname, Soaplet soaplet)
     {
         m_defaultApplication.registerSoaplet(qname, soaplet);
     }


     public void registerSoaplet(String namespace, ObjectSoaplet soaplet) {
         m_defaultApplication.registerSoaplet(namespace, soaplet);
     }


     public void registerSoaplet(String namespace, Soaplet soaplet) {
         m_defaultApplication.registerSoaplet(namespace, soaplet);
     }


     public void registerSoapletAction(String soapAction, ObjectSoaplet soaplet)
     {
         m_defaultApplication.registerSoapletAction(soapAction, soaplet);
     }


     public void registerSoapletAction(String soapAction, Soaplet soaplet)
     {
         m_defaultApplication.registerSoapletAction(soapAction, soaplet);
     }


     /**
      * Removal uses the same key rules as registration, so the same qname or namespace must be
      * passed.
      */
     public void unregisterSoaplet(ExpandedName qname) {
         m_defaultApplication.unregisterSoaplet(qname);
     }


     public void unregisterSoaplet(String namespace) {
         m_defaultApplication.unregisterSoaplet(namespace);
     }


     public void unregisterSoapletAction(String soapAction)
     {
         m_defaultApplication.unregisterSoapletAction(soapAction);
     }


     /**
      * Runs the application's full dispatch directly; the given driver is the one the reply or
      * fault is sent through.
      */
     public void processMessage(SoapDriver driver, SoapMessage message)
     {
         m_defaultApplication.processMessage(driver, message);
     }


     public TransportContext createTransportContext(TransportUri uri)
     {
         return m_driver.createTransportContext(uri);
     }


     public TransportContext createTransportContext(URL url)
     {
         return m_driver.createTransportContext(url);
     }


     public void dispatchMessage(SoapMessage message)
     {
         m_driver.dispatchMessage(message);
     }


     public void noResponse(TransportContext context) throws IOException
     {
         m_driver.noResponse(context);
     }


     /**
      * Further applications can be registered next to the catch-all application set up by the
      * constructor.
      */
     public void registerApplication(
             String urlPrefix, String soapAction, SoapApplication application)
     {
         m_driver.registerApplication(urlPrefix, soapAction, application);
     }


     public void registerReplyApplication(SoapMessage message, SoapApplication application)
     {
         m_driver.registerReplyApplication(message, application);
     }


     public void registerTransportDriver(TransportDriver driver, String schemeId)
     {
         m_driver.registerTransportDriver(driver, schemeId);
     }


     /**
      * Sends through the wrapped driver, with the given application and timeout passed on
      * unchanged.
      */
     public void sendMessage(SoapMessage message, SoapApplication application, int timeout)
         throws IOException
     {
         m_driver.sendMessage(message, application, timeout);
     }


     public void sendMessage(SoapMessage message) throws IOException
     {
         m_driver.sendMessage(message);
     }


     public void startListening() throws IOException
     {
         m_driver.startListening();
     }


     public void stopListening()
     {
         m_driver.stopListening();
     }


     public void unregisterApplication(String url, String soapAction)
     {
         m_driver.unregisterApplication(url, soapAction);
     }


     /**
      * Raw transport messages go to the wrapped driver, which turns them into SOAP messages and
      * dispatches them.
      */
     public void processMessage(TransportMessage message)
     {
         m_driver.processMessage(message);
     }


     /**
      * Goes to the wrapped driver, not to the internal application, whose version of this method
      * does nothing.
      */
     public void processReplyException(TransportContext context, Exception e)
     {
         m_driver.processReplyException(context, e);
     }

     /**
      * A set of SOAP role URIs held by this object.
      */
     protected Set m_roleSet = Collections.synchronizedSet(new HashSet());
}
