/*
 * Supplies one shared default serialization context. Element and type names default to no
 * namespace, and function names default to the XPath functions namespace. The reserved xml prefix
 * is the only binding it resolves itself, in both directions. Callers take the single instance
 * from getInstance, and the protected constructor lets subclasses override single lookups.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

public class DefaultSerializationContext implements SerializationContext {
	
	private static SerializationContext instance =
		new DefaultSerializationContext();
	public static SerializationContext getInstance() {
		return instance;
	}
	public String getDefaultNamespaceForElementAndTypeNames() {
		return NoNamespace.URI;
	}
	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}
	/**
	 * Resolution is handed to NoNamespace, with this object passed along as the resolver.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}
	/**
	 * Any prefix other than exactly "xml", including null, gives null here rather than an
	 * exception.
	 */
	public String getURI(String prefix) {
		if ("xml".equals(prefix)) {
			return "http://www.w3.org/XML/1998/namespace";
		}
		return null;
	}
	/**
	 * Every other URI, including null, raises NamespaceNotFoundException, whereas the reverse
	 * lookup in getURI returns null.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
			return "xml";
		}
		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
	}
	protected DefaultSerializationContext() {
	}
}
