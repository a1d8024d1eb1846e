package com.tibco.xml.data.helpers;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;

import org.xml.sax.SAXException;

/**
 * Default implementation of XMLStreamHandler; all methods are no-ops.
 * 
 */
public class DefaultXMLStreamHandler implements XMLStreamHandler {

    /**
     * No-op default implementation.
     *
     * @see XMLStreamHandler#startDocument(String)
     */
    public void startDocument(
        String documentURI) throws SAXException {
    }

    /**
     * No-op default implementation.
     *
     * @see XMLStreamHandler#endDocument(String)
     */
    public void endDocument(
        String documentURI) throws SAXException {
    }

    /**
     * No-op default implementation.
     *
     * @see XMLStreamHandler#startElement(XMLStreamCursor)
     */
    public void startElement(
        XMLStreamCursor currentPosition) throws SAXException {
    }

    /**
     * No-op default implementation.
     *
     * @see XMLStreamHandler#attribute(XMLStreamCursor,String)
     */
    public void attribute(
        XMLStreamCursor currentPosition,
        String value) throws SAXException {
    }

    /**
     * No-op default implementation.
     *
     * @see XMLStreamHandler#text(XMLStreamCursor,String)
     */
    public void text(
        XMLStreamCursor currentPosition,
        String content) throws SAXException {
    }

    /**
     * No-op default implementation.
     *
     * @see XMLStreamHandler#endElement(XMLStreamCursor)
     */
    public void endElement(
        XMLStreamCursor currentPosition) throws SAXException {
    }

}
