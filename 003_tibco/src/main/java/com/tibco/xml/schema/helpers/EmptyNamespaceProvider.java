package com.tibco.xml.schema.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;

import java.util.Iterator;

/**
 * Returns nothing, maybe a better implementation of this would be just a filter
 * on one of the canned providers.
 *
 */
public class EmptyNamespaceProvider implements SmNamespaceProvider, TargetNamespaceProvider {
    /**
     * The provider holds no state, so one shared instance serves every caller, and the private
     * constructor keeps it the only one.
     */
    private static final EmptyNamespaceProvider INSTANCE = new EmptyNamespaceProvider();
    
    private EmptyNamespaceProvider() {
        
    }
    
    public static EmptyNamespaceProvider getInstance() {
        return INSTANCE;
    }
    
    public Iterator getNamespaces() {
        return Iterators.EMPTY;
    }

    /**
     * Every lookup misses: both getNamespace variants return null for any name and type.
     */
    public TargetNamespace getNamespace(String namespaceName, Class type) {
        return null;
    }

    public SmNamespace getNamespace(String namespaceName) {
        return null;
    }

}
