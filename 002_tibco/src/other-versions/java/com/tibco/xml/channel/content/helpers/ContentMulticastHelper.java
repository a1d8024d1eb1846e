/*
 * Copies every SAX event it receives to each of any number of registered ContentHandler instances.
 * The object is both its input channel, named ContentHandler, and its output channel, named
 * ContentSupplier, on which handlers are registered. New handlers go at the head of the list, and
 * each event walks the list from tail to head, so handlers hear events in the order they were
 * connected. Zero-length character and whitespace runs are not forwarded.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.channel.content.ContentSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A helper component attached to a ContentSupplier channel capable of
 * receiving other ContentHandler channel connections when multiple
 * handlers are required.
 */
public class ContentMulticastHelper
        implements ContentSupplierMulticast, IBlackBox, ContentHandler {

    public static final String CHANNEL_INPUT  = "ContentHandler";
    public static final String CHANNEL_OUTPUT = "ContentSupplier";

    /**
     * These channel names differ from the input and output names used by the pass-through and
     * boundary helpers. Both resolve to this object, and any other name throws
     * IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * ContentHandler reports mode 1 and ContentSupplier reports mode 0.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    public void setDocumentLocator(Locator locator) {
        // operate in reverse, so the most recently connected handler is notified last
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).setDocumentLocator(locator);
        }
    }

    public void startDocument() throws SAXException {
        // Example: after adding A and then B, the list is [B, A]. The loop visits index 1 and then
        // index 0, so A receives startDocument before B. A SAXException from one handler stops the
        // event for the handlers not yet visited.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).startDocument();
        }
    }

    public void endDocument() throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).endDocument();
        }
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).startPrefixMapping(prefix, uri);
        }
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).endPrefixMapping(prefix);
        }
    }

    public void startElement(String namespace, String localName, String qName,
            Attributes atts) throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).startElement(namespace,
                    localName, qName, atts);
        }
    }

    public void endElement(String namespace, String localName, String qName)
            throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).endElement(namespace,
                    localName, qName);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // An empty run returns before any handler sees it. The same array and offsets are handed
        // to every handler, so a handler that modifies the buffer affects the handlers visited
        // after it.
        if (length == 0) {
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).characters(ch, start, length);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        if (length == 0) {
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).ignorableWhitespace(ch, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).processingInstruction(target, data);
        }
    }

    public void skippedEntity(String name) throws SAXException {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            ((ContentHandler) handlers.get(i)).skippedEntity(name);
        }
    }

    public void addContentHandler(ContentHandler handler) {
        // Null is rejected at registration, which is what lets the dispatch loops call each entry
        // without checking it.
        if (handler == null) {
            throw new NullPointerException();
        }
        // prepend so the newest handler is the last one notified
        handlers.add(0, handler);
    }

    public void removeContentHandler(ContentHandler handler) {
        // Null is rejected. Otherwise only the first equal entry is removed, and because new
        // handlers are prepended, that is the most recently added copy of a duplicate.
        if (handler == null) {
            throw new NullPointerException();
        }
        handlers.remove(handler);
    }

    /**
     * Ordered newest first: index 0 holds the last handler added.
     */
    private ArrayList handlers = new ArrayList();
}
