package com.tibco.xml.channel.content;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * An interface for objects supplying content events on request
 * 
 */
public interface ContentProvider {

// -----------------------------------------------------
//          content provider methods interface
// -----------------------------------------------------

    /**
     * Send the content identified by the system id to a SAX2 content handler
     * 
     * @param systemID
     *               location of the content.
     * @param handler
     *               to receive the content
     * @exception org.xml.sax.SAXException
     *               Process error.
     */
    public void getContent(String systemID, ContentHandler handler) throws SAXException;

}
