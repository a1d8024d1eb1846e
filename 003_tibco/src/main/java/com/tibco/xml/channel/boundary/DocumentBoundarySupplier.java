package com.tibco.xml.channel.boundary;

/**
 * An interface for objects supplying an xml document and to generate document boundary (start/end) events
 * 
 */
public interface DocumentBoundarySupplier {

// -----------------------------------------------------
//          content supplier methods interface
// -----------------------------------------------------

    /**
     * Add a document boundary handler
     * 
     * @param handler
     *  to add
     */
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler);

    /**
     * Remove a document boundary handler
     * 
     * @param handler
     *  to remove
     */
    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler);
}
