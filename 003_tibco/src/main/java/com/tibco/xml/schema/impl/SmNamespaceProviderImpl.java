package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespaceProvider;

import java.util.Iterator;

/**
 * This class is a layer on top of a TargetNamespaceProvider providing 
 * access to SmNamespace objects via getNamespace. It does not
 * support the getNamespaces method.
 * 
 */
public class SmNamespaceProviderImpl implements SmNamespaceProvider {

    /**
     * Not null-checked. A null delegate fails only on the first lookup.
     */
    protected final TargetNamespaceProvider m_delegate;
    /**
     * Construct this Schema Model Namespace Provider
     * @param delegate The TargetNamespaceProvider to delegate to.
     */
    public SmNamespaceProviderImpl(TargetNamespaceProvider delegate) {
        m_delegate = delegate;
    }


    /** 
     * Unsupported.
     * This method always throws an UnsupportedOperationException.
     * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespaces()
     */
    public Iterator getNamespaces() {
        throw new UnsupportedOperationException("nobody should be calling this");
    }

    /** 
     * returns the SmNamespace associated with namespaceURI
     * from the TargetNamespaceProvider we delegate to
     * @param namespaceURI the URI to find the matching SmNamespace for.
     * @return the loaded SmNamespace for the namespaceURI or null
     * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespace(java.lang.String)
     */
    public SmNamespace getNamespace(String namespaceURI) {
        // Returns null when the delegate has no namespace for the URI. Anything else it returns
        // must be an SmNamespace.
        return (SmNamespace)m_delegate.getNamespace(namespaceURI, SmNamespace.class);
    }

}
