/*
 * Implements every XMLStreamHandler callback as an empty method, so each event is accepted and
 * ignored.
 */
package com.tibco.xml.data.helpers;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;

import org.xml.sax.SAXException;

/**
 * A subclass only needs to override the events it cares about.
 */
public class DefaultXMLStreamHandler implements XMLStreamHandler {

    public void startDocument(String rn) throws SAXException {        
    }    

    public void endDocument(String rn) throws SAXException {        
    }    

    public void startElement(XMLStreamCursor c) throws SAXException {        
    }

    public void attribute(XMLStreamCursor c, String v) throws SAXException {        
    }

    public void text(XMLStreamCursor c, String v) throws SAXException {        
    }

    public void endElement(XMLStreamCursor c) throws SAXException {        
    }
}
