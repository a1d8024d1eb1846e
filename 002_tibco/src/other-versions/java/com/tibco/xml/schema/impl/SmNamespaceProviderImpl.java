/*
 * Adapts a target-namespace provider to the schema namespace-provider interface by forwarding
 * single-URI lookups and asking for the SmNamespace view. Listing all namespaces is not supported
 * and always throws.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespaceProvider;

import java.util.Iterator;

public class SmNamespaceProviderImpl implements SmNamespaceProvider {
    protected final TargetNamespaceProvider m_delegate;

    public SmNamespaceProviderImpl(TargetNamespaceProvider delegate) {
        m_delegate = delegate;
    }

    public Iterator getNamespaces() {
        throw new UnsupportedOperationException("nobody should be calling this");
    }

    public SmNamespace getNamespace(String uri) {
        return (SmNamespace)m_delegate.getNamespace(uri, SmNamespace.class);
    }

}
