/*
 * Relays every SAX event it receives, unchanged, to a single downstream ContentHandler. It also
 * describes itself as a component with two named channels, input and output, and both resolve to
 * this same object. Events arrive through the ContentHandler methods and leave through the handler
 * set by setContentHandler. Until a handler is set, or after it is set to null, events are
 * silently dropped. Empty character and whitespace runs are discarded before forwarding.
 */
package com.tibco.xml.channel.content.passthrough;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Base implementation of a ContentHandler.  This passes along all calls to
 * another ContentHandler.
 */
public class ContentPassThrough
        implements ContentSupplier, IBlackBox, ContentHandler
{
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Both channel names resolve to this object because it is at once the receiving handler and
     * the supplier for its downstream handler. Any other name, including one that differs only in
     * case, raises IllegalArgumentException naming the class and the requested channel. A null
     * name fails with NullPointerException from equals.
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

    /**
     * Both channels report the same connection type string, so the same content connection builder
     * is used whichever side is being wired.
     */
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
     * The input channel reports 1 and the output channel reports 0; other names are rejected as in
     * getChannel.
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

    /**
     * A new array is built on every call, so a caller may change it without affecting later
     * results.
     */
    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    //
    // event handlers
    //

    public void setDocumentLocator(Locator locator) {
        // Every forwarding method tests downstream first, so an unconnected instance acts as a
        // sink instead of throwing.
        if (downstream != null) {
            downstream.setDocumentLocator(locator);
        }
    }

    public void startDocument() throws SAXException {
        if (downstream != null) {
            downstream.startDocument();
        }
    }

    public void endDocument() throws SAXException {
        if (downstream != null) {
            downstream.endDocument();
        }
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (downstream != null) {
            downstream.startPrefixMapping(prefix, uri);
        }
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        if (downstream != null) {
            downstream.endPrefixMapping(prefix);
        }
    }

    public void startElement(String namespace, String localName, String qName,
            Attributes atts) throws SAXException {
        if (downstream != null) {
            downstream.startElement(namespace, localName, qName, atts);
        }
    }

    public void endElement(String namespace, String localName, String qName)
            throws SAXException {
        if (downstream != null) {
            downstream.endElement(namespace, localName, qName);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // A zero-length run is dropped here and never reaches the downstream handler, e.g.
        // characters(buf, 4, 0) returns at once. A nonzero run is passed on with the same array
        // and offsets.
        if (length == 0) {
            return;
        }
        if (downstream != null) {
            downstream.characters(ch, start, length);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        // Same zero-length rule as characters.
        if (length == 0) {
            return;
        }
        if (downstream != null) {
            downstream.ignorableWhitespace(ch, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (downstream != null) {
            downstream.processingInstruction(target, data);
        }
    }

    public void skippedEntity(String name) throws SAXException {
        if (downstream != null) {
            downstream.skippedEntity(name);
        }
    }

    //
    // implementation
    //

    private ContentHandler downstream = null;

    /**
     * Replaces any previous handler rather than adding to it, so only one downstream handler ever
     * receives events; passing null disconnects.
     */
    public void setContentHandler(ContentHandler contentHandler) {
        this.downstream = contentHandler;
    }
}
