package com.tibco.xml.tns.cache;

import java.util.Set;

/**
 * Get dependencies between documents.
 */

public interface TnsDependencyProvider extends TnsDocumentProvider {

    /**
     * Get the documents that depend on this one.
     * @param location the starting point for the set
     * @param includeSelf whether to include the starting point in the set
     * @return a Set of document locations, possibly empty.
     */
    public Set/*<String>*/ getDependents(String location, boolean includeSelf);

}
