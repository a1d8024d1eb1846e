/*
 * Resolves functions in two steps: it finds a function namespace by its URI, then asks that
 * namespace for the local name.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionNamespace;
import com.tibco.xml.xquery.model.QmFunctionResolver;

import java.util.HashMap;

/**
 * Default resolver of functions.
 */
public final class DefaultFunctionResolver implements QmFunctionResolver {
    private final HashMap functionNamespaces = new HashMap();
    
    /**
     * Constructor.
     */
    public DefaultFunctionResolver() {
        super();
    }

    public void putFunctionNamespace(QmFunctionNamespace functionNamespace) {
        // Entries are keyed by the namespace's own URI, so putting another namespace with the same
        // URI replaces the earlier one.
        this.functionNamespaces.put(functionNamespace.getNamespaceURI(), functionNamespace);
    }

    /**
     * 
     * @param namespaceUri
     * @return function namespace
     */
    public QmFunctionNamespace getFunctionNamespace(String namespaceUri) {
        return (QmFunctionNamespace)functionNamespaces.get(namespaceUri);
    }
    
    /**
     * Returns null if no function.
     *
     * {@inheritDoc}
     */
    public QmFunction getFunction(ExpandedName name, int argc) {
        // The argument count is not consulted, so the same function comes back for any arity. The
        // result is null when no namespace is registered for the URI.
        QmFunctionNamespace fns = getFunctionNamespace(name.getNamespaceURI());
        if (fns != null) {
            return fns.getFunction(name.getLocalName());
        }
        
        return null;
    }
}
