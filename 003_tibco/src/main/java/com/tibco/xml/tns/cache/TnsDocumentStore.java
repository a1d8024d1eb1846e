package com.tibco.xml.tns.cache;

import org.xml.sax.InputSource;

/**
 * Add documents to a store.
 */

public interface TnsDocumentStore {
    /**
     * Add a document or update if a document with the same location has already been added.
     * 
     * @param source
     *            the source of the document, the systemID of the source will be used as the location
     */
    public void documentAddedOrChanged(InputSource source);
    /**
     * Add a document or update if a document with the same location has already been added.
     * @param source the source of the document.
     * @param documentLocation the location for the document (overriding the systemID if present).
     */
    public void documentAddedOrChanged(InputSource source, String documentLocation);
    
    /**
     * Remove the document at this location.
     * @param location the location of the document to remove.
     */
    public void documentRemoved(String location);
}
