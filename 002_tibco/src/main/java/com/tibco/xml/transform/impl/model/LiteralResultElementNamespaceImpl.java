/*
 * Records one prefix-to-URI declaration found on a literal result element, together with that
 * element; the values are read back through the two getters.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmLiteralResultElementNamespace;

/**
 * A namespace declared on a literal result element: the prefix and the URI it binds.
 */
public final class LiteralResultElementNamespaceImpl implements TmLiteralResultElementNamespace {

	private final TmLiteralResultElement element;

	private final String prefix;

	private final String namespaceURI;

	/**
	 * Nothing is validated; null or empty strings are kept as given.
	 */
	public LiteralResultElementNamespaceImpl(TmLiteralResultElement element, String prefix, String namespaceURI) {
		this.element = element;
		this.prefix = prefix;
		this.namespaceURI = namespaceURI;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}
}
