/*
 * Singleton provider that knows no namespaces: iteration yields nothing and both lookups return
 * null for any argument.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;

import java.util.Iterator;

public class EmptyNamespaceProvider
    implements SmNamespaceProvider, TargetNamespaceProvider {
    /**
     * Created once when the class loads, and the private constructor leaves getInstance as the
     * only way to reach an instance.
     */
    private final static EmptyNamespaceProvider instance = new EmptyNamespaceProvider();

    public static EmptyNamespaceProvider getInstance() {
        return instance;
    }

    public Iterator getNamespaces() {
        return Iterators.EMPTY;
    }

    public TargetNamespace getNamespace(String namespaceURI, Class smClass) {
        return null;
    }

    public SmNamespace getNamespace(String namespace) {
        return null;
    }

    private EmptyNamespaceProvider() {
        // empty
    }
}
