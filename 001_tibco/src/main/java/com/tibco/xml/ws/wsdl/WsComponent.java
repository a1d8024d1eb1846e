package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.tns.TnsErrorContainer;

/**
 * Represents a WSDL component.
 */
public interface WsComponent extends NamespaceContext, TnsErrorContainer
 {
  /**
   * Constant for unknown component ID.
   */
  public static final int UNKNOWN_COMPONENT_ID        = 0;
  /**
   * Constant for message component ID.
   */
  public static final int MESSAGE_COMPONENT_ID        = 1;
  /**
   * Constant for portType component ID.
   */
  public static final int PORTTYPE_COMPONENT_ID       = 2;
  /**
   * Constant for binding component ID.
   */
  public static final int BINDING_COMPONENT_ID        = 3;
  /**
   * Constant for service component ID.
   */
  public static final int SERVICE_COMPONENT_ID        = 4;
  /**
   * Constant for port component ID.
   */
  public static final int PORT_COMPONENT_ID           = 5;
  /**
   * Constant for operation component ID.
   */
  public static final int OPERATION_COMPONENT_ID      = 6;

  /**
   * Gets the name of the component.
   * @return the expanded name of the component.
   */
  public ExpandedName getName();
  
  /**
   * Gets the local name.
   * @return the local name.
   */
  public String getLocalName();
  
  /**
   * Gets the documentation for this component.
   * @return the documentation. Null if none.
   */
  public WsDocumentation getDocumentation();

  /**
   * Gets the parent component for this one.
   * @return the parent. Null if none.
   */
  public WsComponent getParent();

  /**
   * Gets the wsdl.
   * @return the wsdl. Never null.
   */
  public WsWsdl getWsdl();

 }
