/*
 * Acts as an end point for content event chains: it accepts every SAX event and does nothing with
 * it. It exposes a single channel, named ContentHandler, which resolves to the object itself. It
 * also offers one shared instance through getInstance for callers that need a handler that is
 * never null.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A default placeholder for an unconnected ContentHandler.  This ignores
 * all calls on it.
 */
public class ContentTermination implements IBlackBox, ContentHandler {

    /**
     * The class holds no state, so one shared instance can stand in for every unconnected handler;
     * the public constructor still allows separate instances.
     */
    private static final ContentHandler INSTANCE = new ContentTermination();

    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";

    public ContentTermination() {
    }

    /**
     * Returns the same object on every call, typed as ContentHandler.
     */
    public static ContentHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Only the ContentHandler name is recognised. Any other name throws IllegalArgumentException,
     * and a null name fails with NullPointerException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return this;
        }
        throw new IllegalArgumentException(
            this.getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        throw new IllegalArgumentException(
            this.getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * Reports mode 1, the same value the other components here give their receiving channel.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return 1;
        }
        throw new IllegalArgumentException(
            this.getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_CONTENT_HANDLER};
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        return;
    }

    public void endDocument() throws SAXException {
        return;
    }

    public void endElement(String namespace, String localName, String qName)
            throws SAXException {
        return;
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        return;
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        return;
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        return;
    }

    /**
     * Accepts and discards the handler, so nothing is ever downstream of this object.
     */
    public void setContentHandler(ContentHandler handler) {
        return;
    }

    public void setDocumentLocator(Locator locator) {
        return;
    }

    public void skippedEntity(String name) throws SAXException {
        return;
    }

    public void startDocument() throws SAXException {
        return;
    }

    public void startElement(String namespace, String localName, String qName,
            Attributes atts) throws SAXException {
        return;
    }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        return;
    }
}
