package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;

/**
 * Represents an operation in a portType.
 */
public interface WsOperation extends WsExtensionPoint,
        WsMessageExchangePattern
 {
  /**
   * Gets the messages for this operation. 
   * @return an iterator over {@link WsOperationMessage}s. 
   * @see #getMessages(WsMessageKind)
   */
  public Iterator getMessages();

  /**
   * Gets an array of operation messages of the specified {@link WsMessageKind}.
   * @param messageKind determine the types of message to return.
   * @return array of operation messages.
   */
  public WsOperationMessage[] getMessages(WsMessageKind messageKind);
  
  /**
   * Gets an operation message.
   * @param name the name of the message.
   * @return the message. Null if none.
   */
  public WsOperationMessage getMessage(ExpandedName name);
   
  /**
   * Gets the message by index.
   * @param index the index
   * @return the message.
   */
  public WsOperationMessage getMessage(int index);
  
  /**
   * Gets the param order for an rpc style binding.
   * @return array containing the parts in the right order. Null if not found.
   */
  public String[] getParameterOrder();

 }
