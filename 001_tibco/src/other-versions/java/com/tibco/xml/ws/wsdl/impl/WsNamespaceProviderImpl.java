/*
 * Adapts a TargetNamespaceProvider to WSDL by asking the delegate for namespaces of class
 * WsNamespace; listing every namespace is not supported.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.Iterator;

/**
 * Provides WSDL namespaces by delegating to a target namespace provider.
 */
public class WsNamespaceProviderImpl implements WsNamespaceProvider {

  protected final TargetNamespaceProvider m_delegate;

  public WsNamespaceProviderImpl (TargetNamespaceProvider delegate) {
    m_delegate = delegate;
  }

  public Iterator getNamespaces () {
    throw new UnsupportedOperationException();
  }

  /**
   * The cast assumes the delegate returns a WsNamespace, or null, when that class is requested.
   */
  public WsNamespace getNamespace (String uri) {
    return (WsNamespace)m_delegate.getNamespace(uri, WsNamespace.class);
  }
  
}
