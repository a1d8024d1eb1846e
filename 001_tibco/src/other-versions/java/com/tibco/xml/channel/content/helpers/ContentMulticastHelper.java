/*
 * Repeats every SAX content event to each registered ContentHandler, letting one event source feed
 * several consumers. The same object is both the input channel that receives events and the output
 * channel to which a connection builder adds handlers. Handlers are stored newest-first, and each
 * event method walks the list from the end, which gives delivery in registration order.
 * Zero-length character and whitespace events are dropped rather than forwarded.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.channel.content.ContentSupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Produces events to each of the injected
 * ContentHandlers.
 * 
 */
public class ContentMulticastHelper
    implements ChannelComponent, ContentHandler, ContentSupplierMulticast
{
    /**
     * Holds handlers newest-first: addContentHandler inserts at index 0, so list order is the
     * reverse of registration order.
     */
    private ArrayList handlers = new ArrayList();

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel(String name)
    {
        // Both names return this object. A null name throws NullPointerException from equals, and
        // any other unknown name throws IllegalArgumentException.
        if (name.equals(CHANNEL_INPUT)) return this;
        if (name.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType(String name)
    {
        // Both channels give the same type string, so either end matches any channel that reports
        // it.
        if (name.equals(CHANNEL_INPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if (name.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name)
    {
        // Input is mode 1 and output is mode 0, matching the boundary multicast helper.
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
     * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator)
    {
        // Walking from the last index down to 0 visits the oldest handler first. Example: adding A
        // then B leaves [B, A]; i starts at 1 and calls A, then i = 0 calls B.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).setDocumentLocator(locator);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException
    {
        // If a handler throws, the loop stops, and handlers registered after it receive nothing
        // for this event.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).startDocument();
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).endDocument();
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).startPrefixMapping(prefix, uri);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException
    {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).endPrefixMapping(prefix);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        // The same Attributes instance goes to every handler in turn; none receives a copy.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).startElement(namespaceUri, localName, qName, attributes);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceUri, String localName, String qName) throws SAXException
    {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).endElement(namespaceUri, localName, qName);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Empty runs are filtered here, so no handler receives a zero-length characters call.
        if (length == 0) {
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).characters(ch, start, length);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        // Same zero-length filter as characters.
        if (length == 0) {
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).ignorableWhitespace(ch, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).processingInstruction(target, data);
        }
    }

    public void skippedEntity(String name) throws SAXException
    {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).skippedEntity(name);
        }
    }

    /**
     * The content handlers will be called in the order that they are
     * added.
     */
    public void addContentHandler(ContentHandler handler)
    {
        // Null is rejected here, so the dispatch loops never meet a null element. Duplicates are
        // allowed and receive each event once per registration.
        if (handler == null) throw new NullPointerException();
        // Inserting at the front pairs with the backward loops in the event methods to keep
        // registration order.
        handlers.add(0, handler);
    }
    
    public void removeContentHandler(ContentHandler handler)
    {
        if (handler == null) throw new NullPointerException();
        // Removes the first equal element. Because the list is newest-first, that is the most
        // recent registration of a duplicate. Removing a handler that is not registered changes
        // nothing.
        handlers.remove(handler);
    }

    public static final String CHANNEL_INPUT = "ContentHandler";    
    public static final String CHANNEL_OUTPUT = "ContentSupplier";    
}
