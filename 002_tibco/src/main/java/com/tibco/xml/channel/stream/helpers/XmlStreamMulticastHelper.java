/*
 * Fans each XML stream event out to every handler registered with addXmlStreamHandler. Handlers
 * are called in the order they were added. As a black box it exposes two named channels, and both
 * resolve to this same object, so it can be wired in as a consumer of a stream and as a supplier
 * to several consumers. Each event method walks the handler list by index. If a handler throws,
 * the handlers after it do not see that event.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplierMulticast;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlStreamMulticastHelper
    implements        XmlStreamHandler
    ,                 XmlStreamSupplierMulticast
    ,                 IBlackBox
{
     
    /* *************************************************************************
       Constructor
    ************************************************************************* */
    
    public XmlStreamMulticastHelper() {
        // Starts empty, so events sent before any handler is added go nowhere.
        m_handlers = new ArrayList();
    }


    /* *************************************************************************
       XmlStreamHandler methods
    ************************************************************************* */
    
    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        // The size is read once before the loop. A handler added during dispatch therefore misses
        // the current event, and a handler removed during dispatch can push the index past the
        // end, which makes ArrayList.get throw IndexOutOfBoundsException.
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            // The cast holds because addXmlStreamHandler only accepts XmlStreamHandler instances.
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.setDocumentLocator(locator);
        }
    }

    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.setDocumentCursor(cursor);
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction
     */ 
    public void processingInstruction() throws SAXException {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.processingInstruction();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument
     */ 
    public void startDocument() throws SAXException {
        // Passes startDocument on to every handler in order. A SAXException from one handler ends
        // the loop, so later handlers never see that document start.
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.startDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument
     */ 
    public void endDocument() throws SAXException {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.endDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement
     */ 
    public void startElement() throws SAXException {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.startElement();
        }

    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute
     */ 
    public void attribute() throws SAXException {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.attribute();
        }
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text
     */ 
    public void text() throws SAXException {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.text();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement
     */ 
    public void endElement() throws SAXException {
        int size = m_handlers.size();

        for (int i = 0; i < size; i++) {
            XmlStreamHandler handler = (XmlStreamHandler)m_handlers.get(i);

            handler.endElement();
        }
    }


    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment
     */ 
    public void comment() throws SAXException {
    }
    
    
    /* *************************************************************************
       XmlStreamMulticast methods
    ************************************************************************* */
    
    public void addXmlStreamHandler(XmlStreamHandler handler) {
        // No duplicate check: adding the same handler twice makes it receive every event twice.
        m_handlers.add(handler);
    }
    
    
    public void removeXmlStreamHandler(XmlStreamHandler handler) {
        // List.remove(Object) matches with equals and removes only the first match. A handler
        // added twice keeps one registration after a single remove.
        m_handlers.remove(handler);
    }
    
    
    public Iterator getXmlStreamHandlers() {
        // Returns an iterator over the live internal list, not a copy. Adding or removing handlers
        // while iterating makes ArrayList's iterator throw ConcurrentModificationException.
        return m_handlers.iterator();
    }
    

    /* *************************************************************************
       IBlackBox methods
    ************************************************************************* */
    /** Channel name for the {@link XmlStreamHandler} channel. */
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";

    /** Channel name for the {@link XmlStreamSupplierMulticast} channel. */
    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel
     */ 
    public Object getChannel(String channelName) {
        // Both channel names return this object, because one instance both consumes the stream and
        // supplies it to its handlers. A null name throws NullPointerException from equals, and an
        // unknown name throws IllegalArgumentException naming the class and the requested channel.
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType
     */ 
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            // Both channels are connected by the same builder type, since both carry
            // XmlStreamHandler events.
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode
     */ 
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            // The handler channel reports mode 1 and the supplier channel mode 0. These are the
            // same values the other stream helpers return for channels with the same names.
            return 1;
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames
     */ 
    public String[] getChannelNames() {
        // A new array on every call, so callers may change it without affecting this object.
        return new String[] {
                CHANNEL_STREAM_HANDLER
            , CHANNEL_STREAM_SUPPLIER
        };
    }


    /* *************************************************************************
       Instance variables
    ************************************************************************* */
    
    private List m_handlers;

}
