/*
 * Callback interface for an event stream as described by XMLStreamCursor. Document start and end
 * events carry an origin string, and the other events carry the cursor of the node involved.
 * Attribute events come right after their element's start. Any callback may throw SAXException.
 */
package com.tibco.xml.data;

import org.xml.sax.SAXException;

/** Cf ContentHandler */
public interface XMLStreamHandler {

    /**
     * @param origin generally a URL.
     */
    public void startDocument(String origin) throws SAXException;

    /**
     * @param origin generally a URL.
     */
	public void endDocument(String origin) throws SAXException;

    public void startElement(XMLStreamCursor elem) throws SAXException;

    public void attribute(XMLStreamCursor attr, String value) throws SAXException;

    public void text(XMLStreamCursor elem, String text) throws SAXException;

    public void endElement(XMLStreamCursor elem) throws SAXException;

    
}
