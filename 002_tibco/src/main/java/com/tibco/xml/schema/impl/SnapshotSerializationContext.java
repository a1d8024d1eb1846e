/*
 * Answers prefix and namespace-URI lookups from a frozen copy of a namespace context taken at
 * construction, so later pushes and pops on the live context do not change its answers. Queries
 * for default namespaces are not supported and always throw.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;

final class SnapshotSerializationContext implements SerializationContext {

    private final NamespaceContext m_namespacesStack;

    public SnapshotSerializationContext(NamespaceContext namespaceContext) {
        if (namespaceContext != null) {
            //this is a snapshot of the current state, so will not be
            //affected by later pushes/pop on the thread's context
            m_namespacesStack = namespaceContext.snapshot();
        } else {
            // A null context is rejected here rather than failing on the first lookup.
            throw new IllegalArgumentException("null context");              
        }
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        throw new UnsupportedOperationException();
    }

    public String getDefaultNamespaceForFunctionNames() {
        throw new UnsupportedOperationException();
    }

    /**
     * Delegates straight to the snapshot, so a URI with no prefix surfaces as
     * NamespaceNotFoundException.
     */
    public String getPrefixForNamespaceURI(String uri)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return m_namespacesStack.getPrefixForNamespaceURI(uri);
    }

    /**
     * Unlike getNamespaceURIForPrefix, this never throws for an unknown prefix. An unknown prefix
     * gives null, and a prefix that maps to null gives the empty string, so callers can tell the
     * two cases apart.
     */
    public String getURI(String prefix) {
        try {
            String result = m_namespacesStack.getNamespaceURIForPrefix(prefix);
            return result==null?"":result;
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException x) {
            return null;
        }
    }

    public String getNamespaceURIForPrefix(String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return m_namespacesStack.getNamespaceURIForPrefix(prefix);
    }
}
