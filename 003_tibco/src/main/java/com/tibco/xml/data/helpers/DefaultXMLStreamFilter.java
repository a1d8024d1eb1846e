/*
 * Fans out each XML stream event to every handler that has been registered, so one source can feed
 * several handlers at once. Handlers are called in the order they were added. A SAXException from
 * one handler ends the loop, so the handlers after it do not receive that event.
 */
package com.tibco.xml.data.helpers;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.XMLStreamSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class DefaultXMLStreamFilter implements XMLStreamHandler, XMLStreamSupplier {
    
    public void startDocument(String rn) throws SAXException {
        // An empty list makes every event a no-op. A handler that was added twice receives each
        // event twice.
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = ( XMLStreamHandler ) i.next();
            h.startDocument( rn );
        }
    }

    public void endDocument(String rn) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = ( XMLStreamHandler ) i.next();
            h.endDocument( rn );
        }        
    }

    public void startElement(XMLStreamCursor c) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = ( XMLStreamHandler ) i.next();
            h.startElement( c );
        }        
    }

    public void attribute(XMLStreamCursor c, String v) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = ( XMLStreamHandler ) i.next();
            h.attribute( c, v );
        }        
    }

    public void text(XMLStreamCursor c, String v) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = ( XMLStreamHandler ) i.next();
            h.text( c, v );
        }        
    }

    public void endElement(XMLStreamCursor c) throws SAXException {
        for (Iterator i=handlers.iterator(); i.hasNext(); ) {
            XMLStreamHandler h = ( XMLStreamHandler ) i.next();
            h.endElement( c );
        }                
    }
    
    /**
     * Holds the registered handlers in registration order. The list accepts duplicates, and
     * subclasses can read or change it directly.
     */
    protected List handlers = new ArrayList();

    public void addXMLStreamHandler(XMLStreamHandler handler) {
        handlers.add( handler );            
    }

    /**
     * List.remove drops only the first matching entry, so a handler that was added twice stays
     * registered once.
     */
    public void removeXMLStreamHandler(XMLStreamHandler handler) {
        handlers.remove( handler );
    }

}
