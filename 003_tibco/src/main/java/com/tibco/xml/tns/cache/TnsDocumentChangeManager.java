package com.tibco.xml.tns.cache;

/**
 * This interface allows someone else to control when changes to the underlying
 * set of documents are processed.
 * <p>
 * The TnsDocumentProvider and TargetNamespaceProvider APIs assume that changes have already been 
 * processed. Failure to implement the assumption will result to undefined behavior when methods
 * from those APIs are used.
 */
public interface TnsDocumentChangeManager {

    /**
     * Used to check if the cache is in an unchanged state and can be used to
     * synchronously respond to TnsDocumentProvider and TargetNamespaceProvider 
     * queries.
     */
    public boolean isReady(); 

    /**
     * Processes changes to the underlying cached documents.
     */
    public void makeReady();
}
