package com.tibco.xml.ws.wsdl;

/**
 * Represents an extension attribute.
 */
public interface WsExtensionAttribute extends WsComponent
 {
  /**
   * Gets the value of the attribute.
   * @return the value.
   */
  public String getValue();
 }
