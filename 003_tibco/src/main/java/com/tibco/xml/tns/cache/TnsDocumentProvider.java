package com.tibco.xml.tns.cache;

import com.tibco.xml.tns.parse.TnsDocument;

import java.util.Iterator;

/**
 * Gets documents from a source.
 */

public interface TnsDocumentProvider {

    /**
     * The location is the source's systemID, or the override passed to documentAddedOrChanged.
     */
    public TnsDocument getDocument(String location);
    
    public Iterator getLocations();
    /**
     * Return an array of extensions for files which are interesting, for
     * example ".xsd"
     */
    public String [] getInterestingExtensions(); 

}
