/*
 * Relays each SAX2 content event from its input channel to every registered ContentHandler, acting
 * as a black box whose input and output channels are both this object. Handlers are inserted at
 * the front of the list and the list is walked from the back, so dispatch runs in the order
 * handlers were added. Zero-length character and ignorable whitespace runs are dropped before
 * reaching any handler. Adding or removing a null handler throws NullPointerException.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.channel.content.ContentSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;

/**
 * ContentMulticastHelper passes the incoming SAX2 events through to multiple handlers.
 * <p>
 * The {@link #CHANNEL_INPUT} channel has the in mode and receives SAX2 events.
 * The {@link #CHANNEL_OUTPUT} channel has the out mode and allows content handlers to be connected.
 * </p>
 * Handlers are called in the order in which they were added.
 * 
 */
public class ContentMulticastHelper implements ContentSupplierMulticast, IBlackBox, ContentHandler {

// -----------------------------------------------------
//                      declarations
// -----------------------------------------------------

    /**
     * List of content handlers, the most recently added first
     */
    private ArrayList handlers = new ArrayList();


// -----------------------------------------------------
//                  Black box interface methods
// -----------------------------------------------------

    public static final String CHANNEL_INPUT = "ContentHandler";

    /**
     * The channel names here are ContentHandler and ContentSupplier, not the input and output
     * names used by the pass-through filter.
     */
    public static final String CHANNEL_OUTPUT = "ContentSupplier";

    /**
     * Both names resolve to this object; any other name, including the input and output names used
     * by ContentPassThrough, throws IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return this;
        else if (channelName.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        else if (channelName.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * The input channel reports mode 1 and the output mode 0, matching the other black boxes here.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return 1;
        else if (channelName.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

// -----------------------------------------------------
//      SAX Handler interface
// -----------------------------------------------------

    public void setDocumentLocator(org.xml.sax.Locator locator) {
        // Walking from the last index down visits the earliest-added handler first: after adding A
        // then B the list is [B, A], so i=1 calls A and i=0 calls B.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.setDocumentLocator(locator);
        }
    }

    public void startDocument() throws org.xml.sax.SAXException {
        // An exception from a handler ends the loop, so handlers added later do not receive that
        // event; each of the event methods behaves the same way.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.startDocument();
        }
    }

    public void endDocument() throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.endDocument();
        }
    }

    public void startPrefixMapping(java.lang.String prefix, java.lang.String URI) throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.startPrefixMapping(prefix, URI);
        }
    }

    public void endPrefixMapping(java.lang.String prefix) throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.endPrefixMapping(prefix);
        }
    }

    public void startElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName,
            org.xml.sax.Attributes atts) throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.startElement(namespaceURI, localName, qName, atts);
        }
    }

    public void endElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName)
            throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.endElement(namespaceURI, localName, qName);
        }
    }

    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // A zero-length run returns before the loop so no handler sees it; a non-empty run is
        // passed to each handler with the same array, start and length, so a handler that changes
        // the array affects those called after it.
        if (length != 0) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                final ContentHandler handler = (ContentHandler) handlers.get(i);
                handler.characters(ch, start, length);
            }
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        if (length != 0) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                final ContentHandler handler = (ContentHandler) handlers.get(i);
                handler.ignorableWhitespace(ch, start, length);
            }
        }
    }

    public void processingInstruction(java.lang.String target, java.lang.String data) throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.processingInstruction(target, data);
        }
    }

    public void skippedEntity(java.lang.String name) throws org.xml.sax.SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            final ContentHandler handler = (ContentHandler) handlers.get(i);
            handler.skippedEntity(name);
        }
    }

// -----------------------------------------------------
//      Content supplier interface implementation
// -----------------------------------------------------


    public void addContentHandler(ContentHandler handler) {
        // Null is rejected here, so the dispatch loops never meet a null entry; the same handler
        // may be added more than once and then receives every event that many times.
        if (handler == null) throw new NullPointerException();
        // Inserting at index 0 keeps the newest handler first in the list, which the backward
        // loops turn into calls in order of addition.
        handlers.add(0, handler);
    }

    public void removeContentHandler(ContentHandler handler) {
        if (handler == null) throw new NullPointerException();
        // ArrayList.remove drops the first equal entry, which is the most recently added copy of a
        // duplicated handler; an unregistered handler leaves the list unchanged.
        handlers.remove(handler);
    }
}
