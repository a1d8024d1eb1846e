package com.tibco.xml.channel.content;

import org.xml.sax.ContentHandler;

/**
 * An interface for objects supplying an xml document and to generate content events
 * 
 */
public interface ContentSupplier {

// -----------------------------------------------------
//          content supplier methods interface
// -----------------------------------------------------

    /**
     * Set a SAX2 content handler
     * 
     * @param handler
     *      to set
     */
    public void setContentHandler(ContentHandler handler);
}
