/*
 * Implements both a stream handler and a stream supplier, so it can sit in a chain and pass every
 * XML stream event on to one downstream handler. When no downstream handler is attached, events
 * are dropped. The locator and cursor it receives are kept, so a handler attached later is brought
 * up to date at once. The fields are protected so subclasses can override single events and still
 * reach the downstream handler, locator and cursor.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DefaultXmlStreamHandler
    implements        XmlStreamHandler
    ,                 XmlStreamSupplier
{
     

    /* *************************************************************************
       Constructor
    ************************************************************************* */
    
    public DefaultXmlStreamHandler() {
    }


    /* *************************************************************************
       XmlStreamHandler methods
    ************************************************************************* */
    
    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        // Kept so that setXmlStreamHandler can replay it to a handler attached after this call.
        m_locator = locator;

        // A null handler means no downstream consumer yet, so the call only records the locator.
        if (m_handler != null) {
            m_handler.setDocumentLocator(locator);
        }
    }

    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        // Kept for the same reason as the locator: a later handler gets it from
        // setXmlStreamHandler.
        m_cursor = cursor;

        if (m_handler != null) {
            m_handler.setDocumentCursor(cursor);
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction
     */ 
    public void processingInstruction() throws SAXException {
        if (m_handler != null) {
            m_handler.processingInstruction();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument
     */ 
    public void startDocument() throws SAXException {
        if (m_handler != null) {
            m_handler.startDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement
     */ 
    public void startElement() throws SAXException {
        if (m_handler != null) {
            m_handler.startElement();
        }
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute
     */ 
    public void attribute() throws SAXException {
        if (m_handler != null) {
            m_handler.attribute();
        }
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text
     */ 
    public void text() throws SAXException {
        if (m_handler != null) {
            m_handler.text();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement
     */ 
    public void endElement() throws SAXException {
        if (m_handler != null) {
            m_handler.endElement();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument
     */ 
    public void endDocument() throws SAXException {
        if (m_handler != null) {
            m_handler.endDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment
     */ 
    public void comment() throws SAXException {
        if (m_handler != null) {
            m_handler.comment();
        }
    }

    
    /* *************************************************************************
       XmlStreamSupplier methods
    ************************************************************************* */
    
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // Replacing the handler detaches the previous one, and any later event goes only to the
        // new one.
        m_handler = handler;

        // Passing null here detaches the chain without touching the stored locator and cursor.
        if (m_handler != null) {
            // Brings the new handler up to date with the locator and cursor seen so far. If none
            // has been received yet, it gets null for that value.
            m_handler.setDocumentLocator(m_locator);
            m_handler.setDocumentCursor(m_cursor);
        }
    }

    
    /* *************************************************************************
       Instance variables
    ************************************************************************* */
    
    protected Locator         m_locator;
    /**
     * Null until setDocumentCursor is called.
     */
    protected XmlCursor       m_cursor;
    /**
     * Downstream consumer of every event, or null to drop events.
     */
    protected XmlStreamHandler m_handler = null;

}
