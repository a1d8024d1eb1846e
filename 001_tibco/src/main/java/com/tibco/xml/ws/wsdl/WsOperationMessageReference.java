package com.tibco.xml.ws.wsdl;

/**
 * Represents a message of an operation on a binding.
 */
public interface WsOperationMessageReference extends WsExtensionPoint
 {
  /**
   * Gets the kind of message.
   * @return the kind of message.
   */
  public WsMessageKind getMessageKind();

  /**
   * Gets the reference to the message.
   * @return the reference.
   * @see WsOperationMessageReference#getMessageKind()
   */
  public WsOperationMessage getMessage();
 }
