package com.tibco.xml.channel.content;

import org.xml.sax.ContentHandler;

/**
 * An interface for objects supplying an xml document and to generate SAX2 events
 * 
 */
public interface ContentSupplierMulticast {

// -----------------------------------------------------
//          content supplier methods interface
// -----------------------------------------------------

    /**
     * Add a SAX2 content handler
     * 
     * @param handler
     *      to add
     * @exception java.lang.NullPointerException
     *      Thrown if handler is null.
     */
    public void addContentHandler(ContentHandler handler);

    /**
     * Remove a SAX2 content handler
     * 
     * @param handler
     *      to remove
     * @exception java.lang.NullPointerException
     *      Thrown if handler is null.
     */
    public void removeContentHandler(ContentHandler handler);
}
