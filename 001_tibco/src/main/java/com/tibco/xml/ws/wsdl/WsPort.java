package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Represents a port from a service.
 */
public interface WsPort extends WsExtensionPoint
 {
  /**
   * Gets the binding name.
   * @return the binding name. Never null.
   */
  public ExpandedName getBindingName();

  /**
   * Gets the binding.
   * @return the binding.
   */
  public WsBinding getBinding();

 }
