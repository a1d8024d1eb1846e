/*
 * Stateless singleton provider that answers every namespace query with nothing: an empty iterator
 * of namespaces and null from both lookups.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;

import java.util.Iterator;

/**
 * Always provides no namespaces.
 */
public class EmptyNamespaceProvider implements SmNamespaceProvider, TargetNamespaceProvider {
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final EmptyNamespaceProvider INSTANCE = new EmptyNamespaceProvider();

    private EmptyNamespaceProvider() {
    }

    public static EmptyNamespaceProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Iterator getNamespaces() {
        return Iterators.EMPTY;
    }

    @Override
    public TargetNamespace getNamespace(String s, Class aClass) {
        return null;
    }

    @Override
    public SmNamespace getNamespace(String s) {
        return null;
    }
}
