package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

/**
 * Represents a provider of namespaces.
 */
public interface WsNamespaceProvider
 {
  /**
   * Gets an iterator over the namespaces provided.
   * @return an iterator over Namespaces.
   */
  public Iterator getNamespaces();

  /**
   * Gets the namespace for the supplied URI if this is provided.
   * @param uri - the uri.
   * @return the namespace.
   */
  public WsNamespace getNamespace(String uri);
  
 }
