package com.tibco.xml.tns.cache;

/**
 * This interface extends TnsDocumentStore and TnsDocumentChangeManager
 * in order to provide information about when it might be convenient to execute
 * isReady() and makeReady().
 * <p>
 * Implementers of this interface can wrap a TnsDocumentStore by forwarding the
 * documentAddedOrChanged() and documentRemoved() methods to the wrapped
 * TnsDocumentStore. However, an implementer can do minimal work within
 * documentAddedOrChanged() and documentRemoved() and defer most work to when
 * isReady() returns false and makeReady() is called.
 */
public interface LazyTnsDocumentStore extends 
        TnsDocumentChangeManager,
        TnsDocumentStore {
    //no methods
}
