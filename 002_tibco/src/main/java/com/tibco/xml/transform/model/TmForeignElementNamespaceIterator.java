package com.tibco.xml.transform.model;

/**
 * An iterator over the foreign element's in-scope namespaces.
 * 
 */
public interface TmForeignElementNamespaceIterator {
    /**
     * Typed iterator with no remove; check hasNext before each call to next.
     */
    boolean hasNext();
    TmLiteralResultElementNamespace next();
}
