package com.tibco.xml.soap.api;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.net.URL;

/**
 * An interface to manage SOAP messages, registrations of applications
 * and management of transports with a SOAP processor.
 */
public interface SoapDriver
{

  /** Special constant for url to register any url. */
  public final static String ANY_URL = null;
  /** Special constant for soapAction to register any soap action. */
  public final static String ANY_SOAP_ACTION = null;


  /**
   * Start listening for new messages after registering all transport
   * drivers and applications.
   *
   * @exception IOException if the listener couldn't be started
   */
  public void startListening() throws IOException;

  /**
   * Stop listening for new messages.
   */
  public void stopListening();


  /**
   * Processes a SOAP message synchronously
   *
   * @param message a SOAP message
   */
  public void dispatchMessage(SoapMessage message);

  /**
   * Processes a SOAP message asynchronously
   *
   * @param message a SOAP message
   * @exception IOException if trasport driver has an error
   */
  public void sendMessage (SoapMessage message) throws IOException;
  /**
   * Processes a SOAP message asynchronously
   *
   * @param message a SOAP message
   * @param soapApplication plugin used to process the reply SoapMessage
   * @param soapActionIndex the soap action index
   * @exception IOException if trasport driver has an error
   */
  public void sendMessage(SoapMessage message, SoapApplication soapApplication, int soapActionIndex) throws IOException;

  /**
   * Used on the receiving SOAP node to indicate that no reply is being sent.
   *
   * @param context to determine which drivers are used.
   * @exception IOException if trasport driver has an error
   */
  public void noResponse (TransportContext context) throws IOException;


  /**
   * Specify a transport driver for use in the soap processor.
   *
   * @param transportDriver the driver to register
   * @param scheme matching the protocol part of a URL eg "http"
   */
  public void registerTransportDriver(TransportDriver transportDriver, String scheme);

  /**
   * A TransportContext facilitates interaction with the correct TransportDriver for this URL.
   *
   * @param address URL which determines the TransportDriver to use
   */
  public TransportContext createTransportContext(URL address);

  /**
   * A TransportContext facilitates interaction with the correct TransportDriver for this URL.
   *
   * @param address URL which determines the TransportDriver to use
   */
  public TransportContext createTransportContext(TransportUri address);


  /**
   * Specify a soap application for use in the soap processor.
   * {@link #ANY_URL}/{@link #ANY_SOAP_ACTION} register the application for any url/soapAction.
   *
   * @param url discriminated by the transport context
   * @param soapAction (just the action part, possibly null)
   * @param soapApplication plugin to use in this message
   */
  public void registerApplication(String url, String soapAction, SoapApplication soapApplication);

  /**
   * Unspecify a soap application for use in the soap processor.
   *
   * @param url discriminated by the transport context
   * @param soapAction (just the action part, possibly null)
   */
  public void unregisterApplication(String url, String soapAction);

  /**
   * Specify a soap application to process the reply to the given message.
   *
   * @param message the message whose reply is to be processed
   * @param soapApplication plugin to use for the reply
   */
  public void registerReplyApplication(SoapMessage message, SoapApplication soapApplication);

}
