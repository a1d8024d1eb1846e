/*
 * Adapts a target namespace provider into an SmNamespace provider: getNamespace asks the delegate
 * for the namespace with the given URI, passing the SmNamespace class, and casts the result.
 * Listing all namespaces is not supported and throws.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespaceProvider;

import java.util.Iterator;

public class SmNamespaceProviderImpl implements SmNamespaceProvider {
    protected final TargetNamespaceProvider m_delegate;

    public Iterator getNamespaces() {
        throw new UnsupportedOperationException("nobody should be calling this");
    }

    public SmNamespace getNamespace(String ns) {
        // The SmNamespace Class is resolved by name on the first call and cached in a static field
        // shared by all instances.
        return (SmNamespace) m_delegate.getNamespace(ns,
                smNamespaceClass != null ? smNamespaceClass : (smNamespaceClass = classForName(smNamespaceClassName)));
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static Class smNamespaceClass;

    private static final String smNamespaceClassName = "com.tibco.xml.schema.SmNamespace";
    
    public SmNamespaceProviderImpl(TargetNamespaceProvider delegate) {
        super();
        m_delegate = delegate;
    }
}
