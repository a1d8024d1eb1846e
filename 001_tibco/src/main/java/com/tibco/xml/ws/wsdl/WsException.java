/*
 * Wraps failures of the WSDL model in a WrappedException; each constructor passes its cause,
 * message, both or neither straight to the superclass.
 */
package com.tibco.xml.ws.wsdl;

import com.tibco.util.WrappedException;

/**
 * Exception raised by the WSDL component model.
 */
public class WsException extends WrappedException
 {
  public WsException(Throwable cause)
   {
    super(cause);
   }

  public WsException(String message, Throwable cause)
   {
    super(message, cause);
   }

  public WsException(String message)
   {
    super(message);
   }

  public WsException()
   {
   }
 }
