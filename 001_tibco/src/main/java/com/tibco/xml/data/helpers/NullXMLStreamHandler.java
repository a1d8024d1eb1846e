/*
 * Accepts every stream event and ignores it, giving a do-nothing XMLStreamHandler wherever one is
 * required but no output is wanted.
 */
package com.tibco.xml.data.helpers;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;

import org.xml.sax.SAXException;

/**
 * Each callback has an empty body, so no event can throw.
 */
public class NullXMLStreamHandler implements XMLStreamHandler {

    public void startDocument(String documentId) throws SAXException {
    }

    public void endDocument(String documentId) throws SAXException {
    }

    public void startElement(XMLStreamCursor cursor) throws SAXException {
    }

    public void attribute(XMLStreamCursor cursor, String value) throws SAXException {
    }

    public void text(XMLStreamCursor cursor, String content) throws SAXException {
    }

    public void endElement(XMLStreamCursor cursor) throws SAXException {
    }
}
