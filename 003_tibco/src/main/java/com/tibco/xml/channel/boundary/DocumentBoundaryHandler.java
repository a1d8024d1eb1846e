package com.tibco.xml.channel.boundary;

import org.xml.sax.SAXException;

/**
 * An interface to pass document boundary (start and end) information.
 */
public interface DocumentBoundaryHandler {

// -----------------------------------------------------
//                  interface methods
// -----------------------------------------------------

    /**
     * The start of a document has arrived.
     */
    public void startDocument() throws SAXException;

    /**
     * The end of document has arrived.
     */
    public void endDocument() throws SAXException;
}
