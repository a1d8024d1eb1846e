package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Represents a message in an operation from a portType .
 */
public interface WsOperationMessage extends WsExtensionPoint
 {
  /**
   * Gets the kind of message.
   * @return the kind of message.
   */
  public WsMessageKind getMessageKind();

  /**
   * Gets the specified expanded name in the wsdl document.
   * @return the name. Null if the name is not specified.
   */
  public ExpandedName getMessageName();
 
  /**
   * Gets the message reference.
   * @return the message reference.
   */
  public WsMessage getMessage();
 }
