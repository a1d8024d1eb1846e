/*
 * Adapts a namespace context to SerializationContext by forwarding prefix and namespace lookups to
 * whatever the context's snapshot method returned at construction time. Both default-namespace
 * queries throw UnsupportedOperationException. getURI converts the checked not-found exception
 * into a null result, while getNamespaceURIForPrefix and getPrefixForNamespaceURI let the
 * resolver's exceptions propagate unchanged.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;

/**
 * A SerializationContext which delegates calls to a snapshot of the supplied NamespaceContext. <p>
 *
 * This SerializationContext does not know the default namespaces. <p>
 *
 */
final class NamespaceSerializationContext implements SerializationContext {
    private final NamespaceContext context;

	public NamespaceSerializationContext(NamespaceContext context) {
        // A null context is rejected at construction rather than failing on the first lookup.
        if(context != null)
            this.context = context.snapshot();
        else
            throw new IllegalArgumentException("null context");
	}

    public String getDefaultNamespaceForElementAndTypeNames() {
        throw new UnsupportedOperationException();
	}

    public String getDefaultNamespaceForFunctionNames() {
        throw new UnsupportedOperationException();
	}

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return context.getPrefixForNamespaceURI(namespaceURI);
	}

    /** @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getURI(String) */
    public String getURI(String prefix) {
        try {
            String s = context.getNamespaceURIForPrefix(prefix);
            // A prefix that resolves to null comes back as an empty string, while an unknown
            // prefix returns null, so callers can tell the two cases apart.
            if(s == null) return "";
            return s;
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            return null;
        }
    }

    /** @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(String) */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Unlike getURI, a null result is passed through unchanged and PrefixNotFoundException
        // reaches the caller.
        return context.getNamespaceURIForPrefix(prefix);
    }
}
