/*
 * Fans document start and end events out to a list of registered boundary handlers, so one source
 * can drive several. The object serves as both its input and its output channel. A connection
 * builder registers downstream handlers through addDocumentBoundaryHandler. Upstream code then
 * calls startDocument and endDocument, which pass each event on to every registered handler in the
 * order it was added.
 */
package com.tibco.xml.channel.boundary.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Produces events to each of the injected
 * DocumentBoundaryHandler
 * 
 */
public class DocumentBoundaryMulticastHelper
    implements ChannelComponent, DocumentBoundaryHandler, DocumentBoundarySupplier
{
    /**
     * Registered handlers in insertion order. Null and duplicate entries are accepted, and a
     * handler added twice receives each event twice.
     */
    private List handlers = new ArrayList();

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel(String name)
    {
        // Both channel names resolve to this same object, which acts as handler on the input side
        // and supplier on the output side. A null name throws NullPointerException from equals,
        // and an unknown name throws IllegalArgumentException.
        if (name.equals(CHANNEL_INPUT)) return this;
        if (name.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType(String name)
    {
        // Both channels report the boundary connection builder's type, so that builder can join
        // either end.
        if (name.equals(CHANNEL_INPUT)) return DocumentBoundaryConnectionBuilder.CHANNEL_TYPE;
        if (name.equals(CHANNEL_OUTPUT)) return DocumentBoundaryConnectionBuilder.CHANNEL_TYPE;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name)
    {
        // Input and output are told apart here by mode: 1 for input, 0 for output.
        if (name.equals(CHANNEL_INPUT)) return 1;
        if (name.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames()
    {
        return new String[] {CHANNEL_INPUT,CHANNEL_OUTPUT};
    }

    /**
     * @see com.tibco.xml.channel.boundary.DocumentBoundaryHandler#startDocument()
     */
    public void startDocument() throws SAXException
    {
        //NOTE: potential Thread issue...
        final int len = handlers.size();
        // The size is read once before the loop, so a handler registered during dispatch is not
        // reached in this pass. A SAXException from one handler stops delivery to every handler
        // after it.
        for (int i = 0; i < len; i++) {
            ((DocumentBoundaryHandler)handlers.get(i)).startDocument();
        }
    }
    
    /**
     * @see com.tibco.xml.channel.boundary.DocumentBoundaryHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
        //NOTE: potential Thread issue...
        final int len = handlers.size();
        // Uses the same forward order as startDocument, so handlers see the end in the same order
        // they saw the start.
        for (int i = 0; i < len; i++) {
            ((DocumentBoundaryHandler)handlers.get(i)).endDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.boundary.DocumentBoundarySupplier#addDocumentBoundaryHandler(DocumentBoundaryHandler)
     */
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler)
    {
        handlers.add(handler);
    }
    
    /**
     * @see com.tibco.xml.channel.boundary.DocumentBoundarySupplier#removeDocumentBoundaryHandler(DocumentBoundaryHandler)
     */
    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler)
    {
        // List.remove(Object) drops only the first equal entry, so a handler added twice stays
        // registered once.
        handlers.remove(handler);
    }

    public static final String CHANNEL_INPUT = "input";    
    public static final String CHANNEL_OUTPUT = "output";    
}
