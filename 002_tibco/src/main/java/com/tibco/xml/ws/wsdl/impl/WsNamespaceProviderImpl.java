package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.Iterator;

/**
 * Provides the WSDL namespaces used by a particular {@link TargetNamespaceProvider}.
 */
public class WsNamespaceProviderImpl implements WsNamespaceProvider {

	protected final TargetNamespaceProvider m_delegate;

	/**
	 * Create a new WsNamespaceProvider, using the given
	 * {@link TargetNamespaceProvider}.
	 * @param delegate The TargetNamespaceProvider
	 */
	public WsNamespaceProviderImpl(TargetNamespaceProvider delegate) {
		m_delegate = delegate;
	}

	/**
	 * Always throws, so namespaces can only be looked up by URI.
	 */
	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}

	public WsNamespace getNamespace(String namespaceURI) {
		// Asks the delegate for the namespace of the WsNamespace kind, and casts the result to
		// that type.
		return (WsNamespace)m_delegate.getNamespace(namespaceURI, WsNamespace.class);
	}

}
