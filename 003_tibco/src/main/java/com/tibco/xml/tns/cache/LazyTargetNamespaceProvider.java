package com.tibco.xml.tns.cache;

import com.tibco.xml.tns.TargetNamespaceProvider;

/**
 * This interface allows a TnsCache to be filled in lazily.
 * Specifically, its allows code to make changes to the underlying set of document while
 * not requiring potentially expensive reparsing until truly needed.
 * <p>
 * The documentAddedOrChanged() methods on LazyTnsDocumentStore encourage implementers to
 * minimize the work done when those methods are called, and do most of the work in the
 * makeReady() method. The updated data in turn is accessed via TnsDocumentProvider and 
 * TargetNamespaceProvider. Implementers should make sure that the state of the underlying
 * data accessed through TnsDocumentProvider is consistent with the state of the data 
 * accessed through TargetNamespaceProvider when calling isReady() returns true.
 */
public interface LazyTargetNamespaceProvider extends
        TargetNamespaceProvider,
        TnsDocumentChangeManager {
    //no methods
}
