/*
 * Fans out each XML stream event to every handler registered through addXMLStreamHandler, passing
 * the same arguments to each in registration order. The handler list is the only state, and all
 * six event methods walk it the same way. A SAXException thrown by one handler ends delivery of
 * that event, so later handlers never see it.
 */
package com.tibco.xml.data.helpers;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.XMLStreamSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Forwards each XML stream event to every registered XMLStreamHandler, so
 * one stream supplier can feed several handlers.
 */
public class DefaultXMLStreamFilter implements XMLStreamHandler, XMLStreamSupplier {

    /**
     * With no handlers registered, this and the other event methods do nothing.
     */
    public void startDocument(String documentURI) throws SAXException {
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) iter.next();
            handler.startDocument(documentURI);
        }
    }

    public void endDocument(String documentURI) throws SAXException {
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) iter.next();
            handler.endDocument(documentURI);
        }
    }

    public void startElement(XMLStreamCursor currentPosition) throws SAXException {
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) iter.next();
            handler.startElement(currentPosition);
        }
    }

    public void attribute(XMLStreamCursor currentPosition, String value) throws SAXException {
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) iter.next();
            handler.attribute(currentPosition, value);
        }
    }

    public void text(XMLStreamCursor currentPosition, String content) throws SAXException {
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) iter.next();
            handler.text(currentPosition, content);
        }
    }

    public void endElement(XMLStreamCursor currentPosition) throws SAXException {
        for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
            XMLStreamHandler handler = (XMLStreamHandler) iter.next();
            handler.endElement(currentPosition);
        }
    }

    /**
     * Protected, so subclasses can reach the list directly; the order of its entries is the order
     * of delivery.
     */
    protected List handlers = new ArrayList();

    public void addXMLStreamHandler(
        XMLStreamHandler xmlStreamHandler) {

        // There is no null or duplicate check, so a handler added twice receives every event
        // twice.
        this.handlers.add(xmlStreamHandler);
    }

    public void removeXMLStreamHandler(
        XMLStreamHandler xmlStreamHandler) {
        
        // ArrayList.remove drops only the first entry equal to the argument; removing an
        // unregistered handler does nothing.
        this.handlers.remove(xmlStreamHandler);
    }

}
