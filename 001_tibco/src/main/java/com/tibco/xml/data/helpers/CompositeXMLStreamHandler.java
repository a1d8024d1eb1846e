/*
 * Fans each XMLStreamHandler event out to every registered handler, so one event source can feed
 * several consumers at once. Handlers are kept in a list and called in the order they were added,
 * with the same cursor or document id passed unchanged to each. The handler list can be changed
 * through add and remove between events.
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
 * {@link XMLStreamHandler} which just delegates methods to a set of
 * other XMLStreamHandlers.  Note that it is not thread-safe.
 */

public class CompositeXMLStreamHandler
    implements XMLStreamHandler, XMLStreamSupplier {

    /**
     * Kept in registration order with duplicates allowed, so a handler added twice receives every
     * event twice.
     */
    protected List handlers = new ArrayList();

    public void startDocument(String documentId) throws SAXException {
        // Delivery is sequential in list order; if a handler throws SAXException, the handlers
        // after it do not receive this event.
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = (XMLStreamHandler)i.next();
            h.startDocument(documentId);
        }
    }

    public void endDocument(String documentId) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = (XMLStreamHandler)i.next();
            h.endDocument(documentId);
        }
    }

    public void startElement(XMLStreamCursor cursor) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = (XMLStreamHandler)i.next();
            h.startElement(cursor);
        }
    }

    public void attribute(XMLStreamCursor cursor, String value) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = (XMLStreamHandler)i.next();
            h.attribute(cursor, value);
        }
    }

    public void text(XMLStreamCursor cursor, String content) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = (XMLStreamHandler)i.next();
            h.text(cursor, content);
        }
    }

    public void endElement(XMLStreamCursor cursor) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = (XMLStreamHandler)i.next();
            h.endElement(cursor);
        }
    }

    /**
     * This should not be called from inside a handler callback, because the ArrayList iterator in
     * use would then fail fast on the next step.
     */
    public void addXMLStreamHandler(XMLStreamHandler handler) {
        handlers.add(handler);
    }

    /**
     * Removes only the first entry equal to the argument; if the handler is not registered,
     * nothing happens.
     */
    public void removeXMLStreamHandler(XMLStreamHandler handler) {
        handlers.remove(handler);
    }
}
