/*
 * Serialization context that resolves prefixes and namespace URIs against a snapshot of the given
 * namespace context, taken at construction; both default-namespace queries throw
 * UnsupportedOperationException.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;

final class SimpleSerializationContext implements SerializationContext {
	private final NamespaceContext namespaceContext;

	public SimpleSerializationContext(NamespaceContext context) {
		if(null == context) {
			throw new IllegalArgumentException("null context");
		}
		// Keeps the snapshot() result rather than the passed context; the null check must run
		// first because snapshot is called on the argument.
		this.namespaceContext = context.snapshot();
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		throw new UnsupportedOperationException();
	}

	public String getDefaultNamespaceForFunctionNames() {
		throw new UnsupportedOperationException();
	}

	public String getPrefixForNamespaceURI(String namespaceURI)
		throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return namespaceContext.getPrefixForNamespaceURI(namespaceURI);
	}

	public String getURI(String prefix) {
		// Unlike getNamespaceURIForPrefix, this never throws: an unknown prefix gives null, and a
		// prefix whose lookup returns null gives the empty string.
		try {
			String namespaceURIForPrefix =
				namespaceContext.getNamespaceURIForPrefix(prefix);
			if(namespaceURIForPrefix != null) {
				return namespaceURIForPrefix;
			} else {
				return "";
			}
		} catch(PrefixToNamespaceResolver.PrefixNotFoundException e) {
			return null;
		}
	}

	public String getNamespaceURIForPrefix(String prefix)
		throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return namespaceContext.getNamespaceURIForPrefix(prefix);
	}
}
