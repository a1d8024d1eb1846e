package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Represents a portType as referenced by a servicetype.
 */
public interface WsPortTypeReference extends WsExtensionPoint
 {
  /**
   * Gets the portType name.
   * @return the name. Never null.
   */
  public ExpandedName getPortTypeName();

  /**
   * Gets the portType.
   * @return the portType.
   */
  public WsPortType getPortType();

 }
