package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;

/**
 * Represents a servicetype.
 */
public interface WsServiceType extends WsExtensionPoint
 {
  /**
   * Gets an iterator over the portType references.
   * @return portType references.
   */
  public Iterator getPortTypes();

  /**
   * Gets the portType reference with the specified name.
   * @param name the name.
   * @return the portType reference. Null if none.
   */
  public WsPortTypeReference getPortType(ExpandedName name);

 }
