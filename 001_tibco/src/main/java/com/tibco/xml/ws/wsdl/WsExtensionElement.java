package com.tibco.xml.ws.wsdl;

import com.tibco.xml.datamodel.XiNode;

/**
 * Represents an extension element.
 */
public interface WsExtensionElement extends WsComponent
 {
  /**
   * Gets the XiNode.
   * @return the node. Null if this is not represented as XML.
   */
  public XiNode getContent();

  /**
   * Gets the required flag
   * @return The required flag.
   */
  public boolean isRequired();
  
 }
