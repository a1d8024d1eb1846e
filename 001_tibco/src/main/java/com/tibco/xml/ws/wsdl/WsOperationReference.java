package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;

/**
 * Represents an operation on a binding.
 */
public interface WsOperationReference extends WsExtensionPoint
 {

  /**
   * Gets the messages for this operation.
   *
   * @return an iterator over {@link WsOperationMessageReference}s.
   */
  public Iterator getMessages();

  /**
   * Gets an operation message reference.
   *
   * @return the message reference. Null if none.
   */
  public WsOperationMessageReference getMessage(ExpandedName name);

  /**
   * Gets an operation message reference by index.
   * 
   * @return the message reference.
   */
  public WsOperationMessageReference getMessage(int index);
    
  /**
   * Gets the operation.
   * @return the operation.
   */
  public WsOperation getOperation();
 }
