package com.tibco.xml.tns.cache;

/**
 * This interface extends TnsDocumentProvider and TnsDocumentChangeManager
 * in order to provide information about when it might be convenient to execute
 * isReady() and makeReady().
 * <p>
 * Implementers of this interface can use the documentAddedOrChanged() and
 * documentRemoved() methods of TnsDocumentStore to find out about updates to the
 * underlying set of data. However, an implementer can do minimal work within
 * documentAddedOrChanged() and documentRemoved() and defer most work to when
 * isReady() returns false and makeReady() is called.
 */
public interface LazyTnsDocumentProvider extends 
        TnsDocumentChangeManager,
        TnsDocumentProvider {
    //no methods
}
