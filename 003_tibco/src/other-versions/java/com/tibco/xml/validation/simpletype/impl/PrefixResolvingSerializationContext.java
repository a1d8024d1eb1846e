/*
 * Exposes a prefix-to-namespace resolver as a serialization context for compiling values. Prefix
 * lookups go to the wrapped resolver, element and type names default to no namespace, and function
 * names default to a fixed XPath functions namespace. Mapping a namespace back to a prefix throws
 * UnsupportedOperationException.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

class PrefixResolvingSerializationContext implements SerializationContext {
	private final PrefixToNamespaceResolver resolver;

	public PrefixResolvingSerializationContext(
			PrefixToNamespaceResolver resolver) {
		this.resolver = resolver;
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		// Always no namespace, unlike ResolverStaticContext, which reads its default from the
		// shared background context; unprefixed element and type names therefore resolve to no
		// namespace.
		return NoNamespace.URI;
	}

	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}

	public String getPrefixForNamespaceURI(String namespaceURI)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		throw new UnsupportedOperationException();
	}

	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return resolver.getNamespaceURIForPrefix(prefix);
	}

	public String getURI(String prefix) {
		return NoNamespace.getURI(prefix, resolver);
	}
}
