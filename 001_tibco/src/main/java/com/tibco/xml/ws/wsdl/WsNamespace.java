package com.tibco.xml.ws.wsdl;

import com.tibco.xml.tns.TargetNamespace;

import java.util.Iterator;

/**
 * Represents a WSDL target namespace.
 */
public interface WsNamespace extends TargetNamespace
 {
  /**
   * Gets the internal schemas.
   *
   * @return an iterator over the internal schemas.
   */
  public Iterator getInternalSchemas();
  
  /**
   * Gets an iterator over messages.
   * @return an iterator over {@link WsMessage}s.
   */
  public Iterator getMessages();
  
  /**
   * Gets the message with the supplied name.
   * @param name - the local name of the element.
   * @return the message. Null if there is none.
   */
  public WsMessage getMessage(String name);

  /**
   * Gets an iterator over portTypes.
   * @return an iterator over {@link WsPortType}s.
   */
  public Iterator getPortTypes();
  
  /**
   * Gets the portType with the supplied name.
   * @param name - the local name of the element.
   * @return the portType. Null if there is none.
   */
  public WsPortType getPortType(String name);

  /**
   * Gets the service with the supplied name.
   * @param name - the local name of the element.
   * @return the service. Null if there is none.
   */
  public WsService getService(String name);
  
  /**
   * Gets an iterator over services.
   * @return an iterator over {@link WsService}s.
   */
  public Iterator getServices();
  
  /**
   * Gets an iterator over bindings.
   * @return an iterator over {@link WsBinding}s.
   */
  public Iterator getBindings();
  
  /**
   * Gets the binding with the supplied name.
   * @param name - the local name of the element.
   * @return the binding. Null if there is none.
   */
  public WsBinding getBinding(String name);

 }
