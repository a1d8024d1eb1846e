package com.tibco.xml.ws.wsdl;

import com.tibco.xml.datamodel.XiNode;

/**
 * Represents a documentation element.
 */
public interface WsDocumentation
 {
  /**
   * Gets the component that this documentation is for.
   * @return the component. Never null.
   */
  public WsComponent getParent();
  
  /**
   * Gets the XiNode.
   * @return the node. Null if this is not represented as XML.
   */
  public XiNode getContent();
  
  /**
   * Determines if this documentation is simple content (just a String).
   * @return true if simple content.
   */
  public boolean isSimpleContent();
  
  /**
   * Gets the string value for documentation.
   * @return the string value. Never null.
   */
  public String getStringValue();

 }
