package com.tibco.xml.soap.api;

import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * An interface representing an instance of a SOAP application.
 * This interface is a callback which will be invoked when a SOAP
 * message is received.
 */
public interface SoapApplication
{
  /**
   * Callback invoked when a SoapMessage is received.
   *
   * @param driver used to send the response
   * @param message to be processed
   */
  public void processMessage(SoapDriver driver, SoapMessage message);

  /**
   * Callback invoked when processing a reply failed
   *
   * @param context context facilitates identification of destination and use with the driver
   * @param exception which will include internal information about the error
   */
  public void processReplyException(TransportContext context, Exception exception);
}
